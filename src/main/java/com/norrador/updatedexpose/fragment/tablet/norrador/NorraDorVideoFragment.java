package com.norrador.updatedexpose.fragment.tablet.norrador;

import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Project_VideoHashMap;
import com.norrador.updatedexpose.views.FullSizeVideoView;

public class NorraDorVideoFragment extends Fragment {

	/**
	 * Instance of NorraDorVideoListener.
	 */
	private NorraDorVideoListener activityCallback;

	/**
	 * Instance of video view.
	 */
	private FullSizeVideoView videoView;

	/**
	 * Project_VideoHashMap containing video data.
	 */
	private Project_VideoHashMap projectVideoHashMap;

	/**
	 * Parent Interface to communicate with.
	 * 
	 */
	public interface NorraDorVideoListener {

		/**
		 * Hides the fragment.
		 * 
		 * @param fragmentId
		 *            Id of fragment to hide.
		 */
		public void hideFragment(String fragmentId);

		/**
		 * Removes the fragment.
		 * 
		 * @param fragmentId
		 *            Id of fragment to remove.
		 */
		public void removeFragment(String fragmentId);
	}

	/**
	 * Loads layout and adds it to host frame.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.host_fragment_fullscreen,
				container, false); // set your layout to host
		inflater.inflate(R.layout.fragment_video,
				(RelativeLayout) v.findViewById(R.id.f_content_host), true);

		// Add close button click listener
		v.findViewById(R.id.f_button_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activityCallback.removeFragment("TAG_FRAGMENT_VIDEO");
						stopPlayback();
					}
				});

		return v;
	}

	/**
	 * Initializes und configures the video view and loads the mediafile.
	 */
	private void initializeVideoPlayer() {
		this.videoView = (FullSizeVideoView) getView().findViewById(
				R.id.streaming_video);

		String username = ((SeApplication) getActivity()
				.getApplicationContext()).getCONST().USER;
		String password = ((SeApplication) getActivity()
				.getApplicationContext()).getCONST().PASSWORD;
		String urlString = username + ":" + password + "@";
		Uri vidFile = Uri.parse("http://" + urlString
				+ "rest.media-host.example/source/"
				+ projectVideoHashMap.get("vSource") + "/media/"
				+ projectVideoHashMap.get("vId"));
		videoView.setVideoDimensions(CONST.SCREEN_WIDTH, (int) (CONST.SCREEN_HEIGHT * 0.93));
		videoView.setVideoURI(vidFile);
		
		Resources resources = getActivity().getResources();
		  
		int resourceId = resources.getIdentifier("navigation_bar_height",
		                                          "dimen", "android");
		final int navigationBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;

		final MediaController mediaControler = new MediaController(getActivity());
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
						videoView.setMediaController(mediaControler);
						mediaControler.setAnchorView(videoView);
						mediaControler.setPadding(0, 0, 0, navigationBarHeight);
					}
				});
			}
		});
	}

	/**
	 * Sets video parameters to instance.
	 * 
	 * @param projectVideoHashMap
	 *            ProjectVideoHashMap containing video data.
	 */
	public void setVideo(Project_VideoHashMap projectVideoHashMap) {
		this.projectVideoHashMap = projectVideoHashMap;
	}

	/**
	 * Pauses the video playback.
	 */
	public void stopPlayback() {
		this.videoView.pause();
	}

	/**
	 * Starts video playback and initialize videoview if needed.
	 */
	public void startPlayback() {
		if (videoView == null) {
			initializeVideoPlayer();
		}
		videoView.start();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			activityCallback = (NorraDorVideoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NorraDorListener");
		}
	}
}
