/*
 * Plays a video bundled as a raw resource in a VideoView with standard media controls, and starts
 * playback at once. The resource is named by the "VideoName_key" extra or by saved state, and
 * onSaveInstanceState stores that name again so the same video reloads after recreation.
 */
package com.renverex.nwffmobile;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity {

	private String assetFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			assetFileName = savedInstanceState.getString("VideoName_key");
		} else
			assetFileName = getIntent().getExtras().getString("VideoName_key");

		setContentView(R.layout.activity_video);
		
		MediaController controller = new MediaController(this);
	        VideoView video = (VideoView) findViewById(R.id.main_video);
	        controller.setMediaPlayer(video);
	        video.setMediaController(controller);
	        // The name must match a resource under res/raw, because it is appended to an
	        // android.resource URI for this package.
	        video.setVideoURI(Uri.parse("android.resource://com.renverex.nwffmobile/raw/" + 
	            assetFileName));
	        
	        video.start();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("VideoName_key", assetFileName);
		super.onSaveInstanceState(outState);
	}
}
