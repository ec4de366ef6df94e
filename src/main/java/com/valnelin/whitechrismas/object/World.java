/*
 * Builds and advances the snow scene. The constructor scatters 350 small flakes, five per cell
 * over a 10 by 7 grid of 100-unit cells, then 15 big flakes over a 5 by 3 grid of 200-unit cells,
 * then 3 reindeer. update moves small flakes, then reindeer, then big flakes, sending any flake
 * that reaches the ground strip or the bottom back above the top. Flakes copy the speed setting
 * when built, so snowVelocityUpdate rewrites it in place after that setting changes.
 */
package com.valnelin.whitechrismas.object;

import com.valnelin.framework.math.OverlapTester;
import com.valnelin.framework.math.Rectangle;
import com.valnelin.whitechrismas.Settings;

import java.util.ArrayList;
import java.util.List;

public class World {

	public static float SNOW_WIDTH = 5f;
	public static float SNOW_HEIGHT = 5f;
	public static float SNOW_WIDTH2 = 4f;
	public static float SNOW_HEIGHT2 = 4f;
	public static float SNOW_WIDTH3 = 3f;
	public static float SNOW_HEIGHT3 = 3f;

	public static int SNOW_LIMIT = 350;
	public static int BICSNOW_LIMIT = 15;
	public static int RUDOLF_LIMIT = 3;

	private int SNOW_WORLD_WIDTH = 10;
	private int SNOW_WORLD_HEIGHT = 8;

	private int BICSNOW_WORLD_WIDHT = 5;
	private int BICSNOW_WORLD_HEIGHT = 4;

	public final List<Snow> snowList = new ArrayList<Snow>(SNOW_LIMIT);
	public final List<BicSnow> bicsnowList = new ArrayList<BicSnow>(
			BICSNOW_LIMIT);
	public final List<Rudolf> rudolfList = new ArrayList<Rudolf>(
			RUDOLF_LIMIT);
	
	public Rudolf rudolf;
	
	/**
	 * Ground strips from y 0 up to 100 and up to 80, spanning the world width; snowUpdate picks
	 * one per flake by its speed.
	 */
	private Rectangle bottomRect1;
	private Rectangle bottomRect2;

	public World() {

		bottomRect1 = new Rectangle(0f,0f,Settings.WORLD_WIDTH,100f);
		bottomRect2 = new Rectangle(0f,0f,Settings.WORLD_WIDTH,80f);
		setSnowObject();
		setBIcSnowObject();
		setRudolfObject();
	}

	private void setRudolfObject(){
		for(int i=0;i<RUDOLF_LIMIT;i++){
			// Reindeer i starts at x 200+i*200 plus up to 199 and at y 300 to 499; the first heads
			// right, the last left, and the middle one either way.
			float rndWidth = Settings.rnd.nextInt(200);
			float rndHeight = Settings.rnd.nextInt(200);
			float rndVelocity;
			if(i==0)
				rndVelocity = 45f;
			else if(i==1)
				rndVelocity = Settings.rnd.nextFloat()>0.5?-45:45;
			else
				rndVelocity = -45f;
			rudolfList.add(new Rudolf(200+rndWidth+i*200, 300+rndHeight, rndVelocity));
		}
	}
	
	private void setBIcSnowObject(){
		for (int i = 1; i < BICSNOW_WORLD_HEIGHT; i++) {
			for (int j = 0; j < BICSNOW_WORLD_WIDHT; j++) {

				int num = Settings.rnd.nextInt(6);

				float rndWidth = Settings.rnd.nextInt(200);
				float rndHeight = Settings.rnd.nextInt(200);
				
				// Folds the 0–199 offset into 50–149 so each flake sits inside its 200-unit cell:
				// 30 becomes 80 and 170 becomes 120.
				if(rndWidth<100)
					rndWidth+=50f;
				else
					rndWidth-=50f;
				
				if(rndHeight<100)
					rndHeight+=50f;
				else
					rndHeight-=50f;
				
				bicsnowList.add(new BicSnow(200 * j + rndWidth, 200 * i + rndHeight, num));
			}
		}
	}

	private void setSnowObject() {
		for (int i = 1; i < SNOW_WORLD_HEIGHT; i++) {
			for (int j = 0; j < SNOW_WORLD_WIDTH; j++) {
				for (int k = 0; k < 5; k++) {
					float ran = Settings.rnd.nextFloat();
					float width,height;
					float velocity;
					int snowType;
					// 30% are size 5 at snow_speed, 30% size 4 at +3 and 40% size 3 at +5; with
					// snow_speed -10 they move at -10, -7 and -5, so smaller flakes fall slower.
					if(ran < 0.3){
						width = SNOW_WIDTH;
						height = SNOW_HEIGHT;
						velocity = Settings.snow_speed;
						snowType = Snow.SNOW_TYPE1;
					}else if(ran < 0.6){
						width = SNOW_WIDTH2;
						height = SNOW_HEIGHT2;
						velocity = Settings.snow_speed+3;
						snowType = Snow.SNOW_TYPE2;
					}else{
						width = SNOW_WIDTH3;
						height = SNOW_HEIGHT3;
						velocity = Settings.snow_speed+5;
						snowType = Snow.SNOW_TYPE3;
					}
							
					// Each of the 5 flakes lands at a random spot in cell (j, i): x from 100j to
					// 100j+99 and y from 100i to 100i+99.
					snowList.add(new Snow(Settings.rnd.nextInt(100) + 100 * j,
							Settings.rnd.nextInt(100) + 100 * i,width,height,velocity,snowType));
				}
			}
		}
	}

	public void update(float deltaTime) {
		snowUpdate(deltaTime);
		rudolfUpdate(deltaTime);
		bicsnowUpdate(deltaTime);
	}
	
	private void bicsnowUpdate(float deltaTime){
		int len = bicsnowList.size();
		for (int i = 0; i < len; i++) {
			BicSnow bicSnow = bicsnowList.get(i);

			bicSnow.update(deltaTime);

			// A flake fully below the bottom goes back above the top at one of two heights, so
			// rows stay staggered, and keeps its x.
			if (bicSnow.position.y < -BicSnow.HIGHT / 2)
				bicSnow.position.y = Settings.rnd.nextFloat() > 0.5 ? Settings.WORLD_HEIGHT
						+ BicSnow.HIGHT / 2 : Settings.WORLD_HEIGHT + BicSnow.HIGHT;
		}
	}
	
	private void rudolfUpdate(float deltaTime){
		int len = rudolfList.size();
		for(int i=0;i<len;i++){
			Rudolf rudolf = rudolfList.get(i);
			rudolf.update(deltaTime);
		}
	}
	
	/**
	 * Must run after Settings.snow_speed changes; its type-to-speed mapping mirrors setSnowObject
	 * and has to stay in step with it.
	 */
	public void snowVelocityUpdate(){
		int len = snowList.size();
		for(int i=0;i<len;i++){
			Snow snow = snowList.get(i);
			if(snow.snowType == Snow.SNOW_TYPE1)
				snow.SNOW_VELOCITY = Settings.snow_speed;
			else if(snow.snowType == Snow.SNOW_TYPE2)
				snow.SNOW_VELOCITY = Settings.snow_speed+3;
			else
				snow.SNOW_VELOCITY = Settings.snow_speed+5;
		}
	}
	
	private void snowUpdate(float deltaTime){
		int len = snowList.size();
		for (int i = 0; i < len; i++) {
			Snow snow = snowList.get(i);
			snow.update(deltaTime);
			// A flake falling at -10 meets the lower ground strip, the others the upper one; a flake
			// touching its strip is sent back to y 800 or 810.
			if (OverlapTester.overlapRectangles(snow.bounds,snow.SNOW_VELOCITY==-10?bottomRect2:bottomRect1)) {
				snow.position.y = Settings.rnd.nextFloat() > 0.5 ? 800 : 810;
			}
		}
	}
}
