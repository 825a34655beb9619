/*
 * Shows a full-screen image decoded from the byte array passed in the "photo" intent extra, with
 * zooming and panning supplied by PhotoViewAttacher.
 */
package com.bravador.nissan.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tcsvn.tcmaps.R;

import uk.co.senab.photoview.PhotoViewAttacher;

	public class PhotoActivity extends SherlockFragmentActivity {
		private ImageView bg;
		private PhotoViewAttacher photoViewAttacher;
		
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The title bar must be removed before setContentView, or the window feature request
			// is rejected.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_photo);
			bg = (ImageView) findViewById(R.id.fullphoto);
			
			photoViewAttacher = new PhotoViewAttacher(bg);
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				byte[] photo_in_byte = getIntent().getExtras().getByteArray("photo");
				Bitmap decodedByte = BitmapFactory.decodeByteArray(photo_in_byte, 0, photo_in_byte.length);
				bg.setImageBitmap(decodedByte);
				// Tells the attacher the image changed so it recomputes its zoom and position for
				// the new bitmap.
				photoViewAttacher.update();
			}
		}
	}
