/*
 * Builds a promotional page from the static fields of PromoInfo and ties it to WelcomeActivity.
 * When PromoInfo.enabled is false, the inflated layout is returned unchanged. Otherwise the
 * button, text and image views get PromoInfo's text and picture, and tapping any of them opens
 * PromoInfo.linkUrl if it is non-empty. Once its activity exists, the fragment registers itself as
 * a WelcomeCallbacks listener, and it calls notifyPromoStarted on every start. The host must
 * therefore be a WelcomeActivity, or the casts fail.
 */
package com.cyvirel.taipeimrt.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvirel.taipeimrt.R;
import com.cyvirel.taipeimrt.ExternalLinkOpener;
import com.cyvirel.taipeimrt.welcome.WelcomeActivity;
import com.squareup.picasso.Picasso;

public class PromoFragment extends Fragment implements WelcomeActivity.WelcomeCallbacks {
    ImageView buyImage;
    Button buyButton;
    TextView buyText;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration waits until here because the activity is only guaranteed to exist after
        // onActivityCreated.
        WelcomeActivity activity = (WelcomeActivity) getActivity();
        activity.registerCallbacks(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promo, container, false);

        if (PromoInfo.enabled) {
            buyButton = (Button) rootView.findViewById(R.id.btn_buy);
            // Each view is null-checked, so a layout may leave out any of the three views.
            if (buyButton != null) {

                if (PromoInfo.buttonText != null && !PromoInfo.buttonText.isEmpty()) {
                    // The regex matches a literal backslash followed by n and turns it into a real
                    // line break. For example, the stored text "Buy\nNow" shows on two lines.
                    buyButton.setText((PromoInfo.buttonText.replaceAll("\\\\n", "\n")));
                }

                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PromoInfo.linkUrl != null && !PromoInfo.linkUrl.isEmpty()) {
                            ExternalLinkOpener.openLink(getActivity(), PromoInfo.linkUrl, false, true);
                        }
                    }
                });
            }

            buyText = (TextView) rootView.findViewById(R.id.tv_buy);
            if (buyText != null) {

                buyText.setText((PromoInfo.text.replaceAll("\\\\n", "\n")));
                buyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (PromoInfo.linkUrl != null && !PromoInfo.linkUrl.isEmpty()) {
                            ExternalLinkOpener.openLink(getActivity(), PromoInfo.linkUrl, false, true);
                        }
                    }
                });
            }

            buyImage = (ImageView) rootView.findViewById(R.id.iv_buy);
            if (buyImage != null) {

                if (PromoInfo.imageUrl != null && !PromoInfo.imageUrl.isEmpty()) {
                    // Picasso loads the image in the background; the click handler is attached
                    // only in this branch, so the fallback icon does not open the link.
                    Picasso.get().load(PromoInfo.imageUrl).into(buyImage);
                    buyImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (PromoInfo.linkUrl != null && !PromoInfo.linkUrl.isEmpty()) {
                                ExternalLinkOpener.openLink(getActivity(), PromoInfo.linkUrl, false, true);
                            }
                        }
                    });
                    }
                else {
                    // Without an image URL, the launcher icon is shown instead.
                    buyImage.setImageResource(R.mipmap.ic_launcher);
                }
            }
        }

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        WelcomeActivity activity = (WelcomeActivity) getActivity();
        // Runs on each start, including when the page returns from the background, so the host may
        // be notified more than once.
        activity.notifyPromoStarted();
    }

    @Override
    public void onPageSelected(int selectedPageIndex, int lastPageIndex) {

    }
}
