/*
 * Draws the Christmas live wallpaper each frame and lets the user drag sleighs. init loads
 * settings and textures and sets up a 1000-sprite batcher and a 2D camera. update advances the
 * World, handles drag events and swaps the background when the setting changes. present places the
 * camera from Settings.offset, then draws background, snow, sleighs, large flakes and logo in that
 * order. resume reloads settings and textures and refreshes snow speeds.
 */
package com.valnelin.whitechrismas;

import android.content.Context;
import android.util.Log;

import com.valnelin.framework.BaseRenderer;
import com.valnelin.framework.LWInput;
import com.valnelin.framework.Live;
import com.valnelin.framework.gl.LWAnimation;
import com.valnelin.framework.gl.LWCamera2D;
import com.valnelin.framework.gl.LWSpriteBatcher;
import com.valnelin.framework.gl.LWTextureRegion;
import com.valnelin.framework.math.OverlapTester;
import com.valnelin.framework.math.Vector2;
import com.valnelin.whitechrismas.object.BicSnow;
import com.valnelin.whitechrismas.object.Rudolf;
import com.valnelin.whitechrismas.object.Snow;
import com.valnelin.whitechrismas.object.World;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ChrismasRender extends BaseRenderer{
	
	/**
	 * 변수 선언
	 */
	//SurfaceView Touch Events
	private boolean touchEnabled = true;
	
	/**
	 * Used to read settings in init and again on every resume.
	 */
	Context context;
	
	//Sprite Batcher
	LWSpriteBatcher batcher;
	
	//Camera2D
	LWCamera2D guiCam;
	
	//상호작용
	Vector2 touchPoint;
	/**
	 * Its x is recomputed from the camera in each present call, so the 240 set in init is
	 * overwritten before anything is drawn.
	 */
	Vector2 merryLogo;
	
	//World Constructor
	World world;
	
	/**
	 * The world is built once here; init and resume only load settings and textures.
	 */
	public ChrismasRender(Live live, Context context) {
		super(live, context);
		
		this.context = context;
		
		//World
		world = new World();
	}
	
	/***************************************
	 * Render Initial
	 ***************************************/
	@Override
	public void init(GL10 gl) {
		//Assets Load 
		Settings.load(context);
		// Settings must be loaded before the background type is set, and the type must be set
		// before Assets.load reads it.
		Settings.setBackgroundType();
		Assets.load(live, Settings.background_type);
		
		//Number of Items : 1000
		batcher = new LWSpriteBatcher(graphics, 1000);
		
		//상호작용 객체
		touchPoint = new Vector2();
		merryLogo  = new Vector2(240, 300);
		
		//Camera2D
		guiCam = new LWCamera2D (graphics, Settings.FRUSTUM_WIDTH, Settings.FRUSTUM_HEIGHT);
	}

	@Override
	public void resume() {
		Log.e("Render", "resume()");
		
		//다시 불러오기
		Settings.load(context);
		Assets.reload();
		
		// The reloaded settings may change snow speed, so the world recomputes it here.
		world.snowVelocityUpdate();
	}

	/***************************************
	 * Update GameObjects
	 ***************************************/
	@Override
	public void update(float deltaTime) {
		//update world
		world.update(deltaTime);
		
		//touch events
		List<LWInput.TouchEvent> touchEvents = live.getInput().getTouchEvents(); 
		// For each drag event, at most one sleigh moves: the first in rudolfList whose bounds
		// contain the point. touchEnabled turns false after a move and is reset only after the
		// inner loop.
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			LWInput.TouchEvent event = touchEvents.get(i);
			//type 2 이벤트일 경우 터치한 위치의 루돌프를 터치 위치로 이동
			if (event.type == LWInput.TouchEvent.TOUCH_DRAGGED && Settings.touch_enabled) {
				touchPoint.set(event.x, event.y);
				// Converts screen pixels into world coordinates so the point can be tested against
				// sleigh bounds.
				guiCam.touchToWorld(touchPoint);
				
				for (int indexRudolf = 0; indexRudolf < world.rudolfList.size(); indexRudolf++) {
					Rudolf objRudolf = world.rudolfList.get(indexRudolf);
					
					if (touchEnabled && OverlapTester.pointInRectangle(objRudolf.bounds, touchPoint)) {
						// Only the position moves here; the bounds used by later tests are
						// whatever World keeps.
						objRudolf.position.set(touchPoint); 

						touchEnabled = false;
					}
				}
			}

			//다음 이벤트에서 다시 이동 가능하도록 설정
			if (event.type == LWInput.TouchEvent.TOUCH_DRAGGED) {
				// Reset for every drag event, even when Settings.touch_enabled is off, so the next
				// event can move a sleigh again.
				touchEnabled = true;
			}
		}

		//update background type
		updateBackground();
	}
	
	private void updateBackground() {
		// Compares the configured type with the index last loaded, so the texture is rebuilt only
		// when the setting changes, not every frame.
		if (Settings.background_type != Assets.background_index) {
			Assets.setBackground(live, Settings.background_type);
			Log.e("1111111111", "111111111111");
		}
	}

	@Override
	public void pause() {}

	/***************************************
	 * Render Rendering. Viewing Objects...
	 ***************************************/
	@Override
	public void present(float deltaTime) {
		/**************************************************
		 * GL10 Object
		 **************************************************/
		GL10 gl = graphics.getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		//Camera & Merry Christmas Logo Position set
		guiCam.position.x = ((Settings.WORLD_WIDTH - Settings.FRUSTUM_WIDTH) * Settings.offset) + (Settings.FRUSTUM_WIDTH / 2);
		// The camera x set just above spans the world using Settings.offset. Offset 0 centres the
		// view half a frustum from the left edge, and offset 1 half a frustum from the right. The
		// logo follows the camera at a fixed height of 300.
		merryLogo.set(guiCam.position.x, 300);

		guiCam.setViewportAndMatrices();

		gl.glEnable(GL10.GL_TEXTURE_2D);

		/**************************************************
		 * Draw Background
		 **************************************************/
		batcher.beginBatch(Assets.background);
		// Drawn before blending is enabled, so the background is opaque; (500, 400) is the centre
		// of the 1000x800 region.
		batcher.drawSprite(500, 400, Settings.WORLD_WIDTH, Settings.WORLD_HEIGHT, Assets.backRegion);
		batcher.endBatch();

		/**************************************************
		 * Set Blending Gl values 
		 **************************************************/
		gl.glEnable(GL10.GL_BLEND);
		// Standard alpha blending, so the transparent parts of the atlas sprites show what lies
		// beneath.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Everything after this uses the item atlas and goes out in one batch, flushed at the
		// endBatch below; later draws land on top of earlier ones.
		batcher.beginBatch(Assets.items);

		/**************************************************
		 * Draw all of Snow Objects
		 **************************************************/
		if (Settings.snow_enabled) {
			for (int indexSnow = 0; indexSnow < world.snowList.size(); indexSnow++) {
				Snow objSnow = world.snowList.get(indexSnow); 
				batcher.drawSprite(objSnow.position.x, objSnow.position.y, objSnow.width, objSnow.height, Assets.snow);
			}
		}

		/**************************************************
		 * Draw Santa Sledge
		 **************************************************/
		for (int indexRudolf = 0; indexRudolf < Settings.rudolf_number; indexRudolf++) {
			
			// Each sleigh keeps its own stateTime, so their animations run out of step; the loop
			// covers the first Settings.rudolf_number entries of rudolfList.
			LWTextureRegion frameRudolf = Assets.rudolf.getKeyFrame(world.rudolfList.get(indexRudolf).stateTime, LWAnimation.ANIMATION_LOOPING); 
			float widthRudolf = 0;
			
			// The width's sign follows horizontal direction: moving left gives a positive width,
			// and moving right or standing still gives a negative one, so one set of frames serves
			// both directions.
			if (world.rudolfList.get(indexRudolf).velocity.x < 0) {
				widthRudolf = Rudolf.RUDOLF_WIDTH;
			} else {
				widthRudolf = -Rudolf.RUDOLF_WIDTH;
			}
			
			batcher.drawSprite(world.rudolfList.get(indexRudolf).position.x, world.rudolfList.get(indexRudolf).position.y, widthRudolf, Rudolf.RUDOLF_HEIGHT, frameRudolf);
		}

		/**************************************************
		 * Draw BicSnow Objects
		 **************************************************/
		if (Settings.snow_enabled) {
			for (int indexBicsnow = 0; indexBicsnow < world.bicsnowList.size(); indexBicsnow++) {
				BicSnow objBicSnow = world.bicsnowList.get(indexBicsnow); 
				// Each flake is drawn rotated by its own angle, with its frame chosen from
				// bicsnowState.
				batcher.drawSprite(objBicSnow.position.x, objBicSnow.position.y, BicSnow.WIDTH, BicSnow.HIGHT, objBicSnow.angle, getBicsnowTextureRegion(objBicSnow.bicsnowState));
			}
		}

		/**************************************************
		 * Draw Merry Christmas Logo
		 **************************************************/
		if (Settings.logo_enabled) { 
			batcher.drawSprite(merryLogo.x, merryLogo.y, 250, 90, Assets.logo);
		}

		batcher.endBatch();
		// Turned off again so the next frame's background is drawn without blending.
		gl.glDisable(GL10.GL_BLEND);
	}

	/***************************************
	 * Release Assets
	 ***************************************/
	@Override
	public void release() {}

	/**
	 * 눈 회전 state
	 */
	private LWTextureRegion getBicsnowTextureRegion(int num) {
		// States 0 to 4 map to bicsnow1 to bicsnow5; any other value, including negatives and 5 or
		// more, falls through to bicsnow6.
		if(num == 0) return Assets.bicsnow1;
		if(num == 1) return Assets.bicsnow2;
		if(num == 2) return Assets.bicsnow3;
		if(num == 3) return Assets.bicsnow4;
		if(num == 4) return Assets.bicsnow5;
		
		return Assets.bicsnow6;
	}
}
