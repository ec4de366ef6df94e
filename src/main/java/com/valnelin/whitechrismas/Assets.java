/*
 * Holds the wallpaper's textures as static fields shared with the renderer. One background image
 * is chosen from Settings.background_type, and one atlas, item.png, is cut into regions for snow,
 * the logo, six large-snowflake frames and a nine-frame sleigh animation. load must run before any
 * region is drawn. setBackground swaps only the background, and reload re-uploads whichever
 * textures already exist.
 */
package com.valnelin.whitechrismas;

import android.util.Log;

import com.valnelin.framework.Live;
import com.valnelin.framework.gl.LWAnimation;
import com.valnelin.framework.gl.LWTexture;
import com.valnelin.framework.gl.LWTextureRegion;

public class Assets {

	public static LWTexture background;
	/**
	 * Records the index passed to setBackground; the renderer compares it with
	 * Settings.background_type to decide when to swap.
	 */
	public static int background_index;
	public static LWTextureRegion backRegion;
	
	public static LWTexture items;
	public static LWTextureRegion snow;			//snow
	public static LWTextureRegion logo;			//merry christmas
	
	public static LWTextureRegion bicsnow1;			//BicSnow 1
	public static LWTextureRegion bicsnow2;			//BicSnow 2
	public static LWTextureRegion bicsnow3;			//BicSnow 3
	public static LWTextureRegion bicsnow4;			//BicSnow 4
	public static LWTextureRegion bicsnow5;			//BicSnow 5
	public static LWTextureRegion bicsnow6;			//BicSnow 6
	
	public static LWAnimation rudolf;					//SantaSledge
	
	private static Live live;
	
	public static void load(Live live, int index) {
		setBackground(live, index);
		items = new LWTexture(live, "item.png");
		// The 5x5 snow region ends at y 361, where the 254x92 logo region starts.
		snow = new LWTextureRegion(items, 0, 356, 5, 5);
		logo = new LWTextureRegion(items, 0, 361, 254, 92);
		
		// Six 64x72 tiles sit side by side on row y 284, just below the second sleigh row (142 +
		// 142 = 284).
		bicsnow1 = new LWTextureRegion(items, 0, 284, 64, 72);
		bicsnow2 = new LWTextureRegion(items, 64,284, 64, 72);
		bicsnow3 = new LWTextureRegion(items, 128, 284, 64, 72);
		bicsnow4 = new LWTextureRegion(items, 192, 284, 64, 72);
		bicsnow5 = new LWTextureRegion(items, 256, 284, 64, 72);
		bicsnow6 = new LWTextureRegion(items, 320, 284, 64, 72);
		
		// Nine 176x142 frames: five across the top row (x 0 to 704) and four on the row starting
		// at y 142.
		rudolf = new LWAnimation(0.2f, 
				new LWTextureRegion (items, 0, 0, 176, 142), 
				new LWTextureRegion (items, 176, 0, 176, 142), 
				new LWTextureRegion (items, 352, 0, 176, 142), 
				new LWTextureRegion (items, 528, 0, 176, 142), 
				new LWTextureRegion (items, 704, 0, 176, 142), 
				new LWTextureRegion (items, 0, 142, 176, 142), 
				new LWTextureRegion (items, 176, 142, 176, 142), 
				new LWTextureRegion (items, 352, 142, 176, 142), 
				new LWTextureRegion (items, 528, 142, 176, 142)
		);
	}
	
	public static void setBackground(Live live, int index) {
		String fileName = null;
		
		// Releases the previous background first, so only one background texture is held at a
		// time.
		if (background != null) {
			background.dispose(); 
		} 
		
		background_index = index;
		
		// The file comes from Settings.background_type, not from index; values 1 to 3 each pick
		// their own image, and any other value, including 0, picks background4.jpg.
		switch (Settings.background_type) {
	        case 1: fileName = "background1.jpg";  break;
	        case 2: fileName = "background2.jpg";  break;
	        case 3: fileName = "background3.jpg";  break;
	        default: fileName = "background4.jpg"; break;
        }
		
		Log.e("filename", fileName);
		
		background = new LWTexture(live, fileName);
		// A 1000x800 region taken from the image's corner; the renderer draws it centred at (500,
		// 400).
		backRegion = new LWTextureRegion(background, 0, 0, 1000, 800);
	}
	
	public static void reload() {
		// The null checks let reload run before load has created the textures.
		if (background != null) {
			background.reload(); 
		} 
		
		if (items != null) {
			items.reload(); 
		}
	}
}
