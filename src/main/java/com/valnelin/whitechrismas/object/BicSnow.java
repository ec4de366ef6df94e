/*
 * A big flake that falls straight down at 5 units per second while spinning at 30 degrees per
 * second in a direction picked at random. update moves it, resets the angle to 0 once it passes
 * ±360, and recenters its 32 by 36 bounds on the position.
 */
package com.valnelin.whitechrismas.object;

import com.valnelin.framework.DynamicGameObject;
import com.valnelin.framework.gl.LWTextureRegion;
import com.valnelin.whitechrismas.Settings;

public class BicSnow extends DynamicGameObject {
	
	public static float WIDTH = 32f;
	public static float HIGHT = 36f;
	public float angle = 0f;
	public LWTextureRegion bicsnow;
	public int VELOCITY = -5;
	public int bicsnowState;
	public int angleVelocity;

	public BicSnow(float x,float y,int bicsnowState) {
		super(x, y, WIDTH, HIGHT);
		this.bicsnowState = bicsnowState;
		velocity.x = 0f;
		velocity.y = VELOCITY;
		
		angleVelocity = Settings.rnd.nextFloat()>0.5?-30:30;
	}

	public void update(float deltaTime) {
		position.add(velocity.x * deltaTime, velocity.y * deltaTime);
		angle += angleVelocity*deltaTime;
		if(angle>360)
			angle = 0f;
		if(angle<-360)
			angle = 0f;
		
		bounds.lowerLeft.set(position).sub(WIDTH / 2, HIGHT / 2);
	}
}
