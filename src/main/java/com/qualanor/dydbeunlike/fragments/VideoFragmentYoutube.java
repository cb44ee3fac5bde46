/*
 * onCreate reads the GeneralItem from the arguments, so newInstance must be given a bundle holding
 * it under "general". onCreateView picks one of two layouts. With at least one video it builds a
 * clickable title row per video and attaches a YouTube player fragment as a child. With none it
 * shows a single notice text. The player field is shared between the row listeners and the
 * initialisation callback, and it stays null until the player has initialised.
 */
package com.qualanor.dydbeunlike.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.objects.GeneralItem;
import com.qualanor.dydbeunlike.objects.VideosEntry;
import com.qualanor.dydbeunlike.useful.AuxiliaryMethods;
import com.qualanor.dydbeunlike.useful.DeveloperKey;

/**
 * Pestaña de videos de un general o una galeria: el reproductor de YouTube con el primer video
 * y la lista de titulos; pulsar un titulo carga ese video en el reproductor.
 */
public class VideoFragmentYoutube extends Fragment {
    GeneralItem generalItem;
    YouTubePlayer player;

    public static VideoFragmentYoutube newInstance(Bundle b) {
        VideoFragmentYoutube f = new VideoFragmentYoutube();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalItem = (GeneralItem) getArguments().getSerializable("general");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Checking the size first guarantees that get(0) in the callback below finds an element.
        if (generalItem.getVideos_gallery().size() > 0) {
            view = inflater.inflate(R.layout.video_list_fragment, container, false);
            LinearLayout list = (LinearLayout) view.findViewById(R.id.videos_list);

            for (final VideosEntry video : generalItem.getVideos_gallery()) {
                TextView row = (TextView) inflater.inflate(R.layout.text_disable, list, false);
                row.setText(video.getVideo_name());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap before the player is ready does nothing. Afterwards it cues the
                        // tapped video, which loads it without starting playback.
                        if (player != null) player.cueVideo(video.getId_video());
                    }
                });
                list.addView(row);
            }

            YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
            // The child fragment manager ties the player fragment to this fragment's life, and
            // replace leaves only this new player in the container.
            getChildFragmentManager().beginTransaction().replace(R.id.youtube_player, playerFragment).commit();
            playerFragment.initialize(DeveloperKey.DEVELOPER_KEY, new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                    player = youTubePlayer;
                    // When the player restored its own state, the restored video is kept. Only a
                    // fresh player is cued with the first video of the list.
                    if (!wasRestored) {
                        player.cueVideo(generalItem.getVideos_gallery().get(0).getId_video());
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                }
            });
        } else {
            view = inflater.inflate(R.layout.text_disable, container, false);
            TextView text = (TextView) view.findViewById(R.id.text_disable);
            text.setText(getActivity().getString(R.string.text_disable_videos));
            AuxiliaryMethods.changeTypefaceTextViewRegular(text, getActivity().getApplicationContext());
        }

        return view;
    }
}
