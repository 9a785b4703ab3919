package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.evrizo.R;

import unnamed.BaseFragment3;
import unnamed.ToolbarBinder;

public class AboutFragment extends BaseFragment3 {
    /**
     * Inflated layout kept for the fragment's lifetime so onCreateView can hand back the same view
     * instead of inflating again.
     */
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // A reused view may still belong to its old parent while that parent runs a removal
            // transition; endViewTransition ends it so the view can be attached again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).endViewTransition(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.about, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarBinder.bind(this, toolbar);

        // Builds label, colon and version name; with a label of Version and a version name of 2.4
        // the text is Version: 2.4.
        String aboutVersion = TextUtils.concat(
                getResources().getString(R.string.about_version),
                ": ",
                CursorUtils.getVersionName()).toString();
        TextView version = getView().findViewById(R.id.about_version);
        version.setText(aboutVersion);
        Linkify.addLinks((TextView) getView().findViewById(R.id.about_copyright), Linkify.WEB_URLS);

        // Links to the legal information and the privacy policy, shown only when configured
        if (getView().findViewById(R.id.legal) != null) {
            // The shared config instance is created lazily on first use, here and again before
            // each later read.
            if (UserConfigManager.instance == null) UserConfigManager.instance = new UserConfigManager();
            UserConfigManager userConfigManager = UserConfigManager.instance;
            userConfigManager.getClass();
            // A null or empty URL hides the row rather than leaving an empty link.
            if (!TextUtils.isEmpty(userConfigManager.legalInformationUrl)) {
                getView().findViewById(R.id.legal).setVisibility(View.VISIBLE);
                if (UserConfigManager.instance == null) UserConfigManager.instance = new UserConfigManager();
                UserConfigManager userConfigManager2 = UserConfigManager.instance;
                userConfigManager2.getClass();
                ((TextView) getView().findViewById(R.id.legal )).setText(Html.fromHtml("<a href='" + userConfigManager2.legalInformationUrl + "'>" + getString(R.string.legal_information) + "</a>", Html.FROM_HTML_MODE_LEGACY));
                ((TextView) getView().findViewById(R.id.legal )).setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                getView().findViewById(R.id.legal).setVisibility(View.GONE);
            }
        }
        // Same rule as the legal row, driven by privacyPolicyUrl; a layout without a privacy row
        // skips this block.
        if (getView().findViewById(R.id.privacy) != null) {
            if (UserConfigManager.instance == null) UserConfigManager.instance = new UserConfigManager();
            UserConfigManager userConfigManager = UserConfigManager.instance;
            userConfigManager.getClass();
            if (!TextUtils.isEmpty(userConfigManager.privacyPolicyUrl)) {
                getView().findViewById(R.id.privacy).setVisibility(View.VISIBLE);
                if (UserConfigManager.instance == null) UserConfigManager.instance = new UserConfigManager();
                UserConfigManager userConfigManager2 = UserConfigManager.instance;
                userConfigManager2.getClass();
                ((TextView) getView().findViewById(R.id.privacy)).setText(Html.fromHtml("<a href='" + userConfigManager2.privacyPolicyUrl + "'>" + getString(R.string.privacy_policy) + "</a>", Html.FROM_HTML_MODE_LEGACY));
                ((TextView) getView().findViewById(R.id.privacy)).setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                getView().findViewById(R.id.privacy).setVisibility(View.GONE);
            }
        }
    }
}
