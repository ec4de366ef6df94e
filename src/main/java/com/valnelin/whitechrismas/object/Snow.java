/*
 * A small flake that moves only vertically by SNOW_VELOCITY per second, so negative values fall,
 * and keeps its bounds centered on its position; snowType lets World reassign the speed when the
 * setting changes.
 */
package com.valnelin.whitechrismas.object;

import com.valnelin.framework.DynamicGameObject;

public class Snow extends DynamicGameObject {
	
	public static final int SNOW_TYPE1 = 1;
	public static final int SNOW_TYPE2 = 2;
	public static final int SNOW_TYPE3= 3;
	public float SNOW_VELOCITY;
	public float width;
	public float height;
	public int snowType;

	public Snow(float x,float y,float width,float height,float velocity,int snowType) {
		super(x,y,width,height);
		this.SNOW_VELOCITY = velocity;
		this.width = width;
		this.height = height;
		this.snowType = snowType;
	}
	
	public void update(float deltaTime){
		position.add(0f, SNOW_VELOCITY * deltaTime);
		bounds.lowerLeft.set(position).sub(width / 2, height / 2);
	}
	
}
