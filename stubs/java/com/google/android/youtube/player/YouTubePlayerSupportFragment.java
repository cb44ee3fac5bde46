// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served). It plays
// nothing: its "service" connects once the player is laid out on screen with a height, then it
// reports success and shows the id of the video it was asked to cue.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private String cuedVideo = "";
    private TextView screen;
    private YouTubePlayer.OnInitializedListener waiting;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void cueVideo(String videoId) {
            cuedVideo = videoId;
            show();
        }
    };

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        waiting = listener;
        connectWhenShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getActivity());
        screen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                connectWhenShown();
            }
        });
        show();
        return screen;
    }

    private void connectWhenShown() {
        if (waiting != null && screen != null && screen.getHeight() > 0) {
            YouTubePlayer.OnInitializedListener listener = waiting;
            waiting = null;
            listener.onInitializationSuccess(this, player, false);
        }
    }

    private void show() {
        if (screen != null) screen.setText(cuedVideo.isEmpty() ? "" : "YouTube video " + cuedVideo);
    }
}
