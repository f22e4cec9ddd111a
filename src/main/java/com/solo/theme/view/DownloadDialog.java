/*
 * An AlertDialog with a single positive button that opens the launcher's store page through a
 * market: URI, and falls back to a toast when no app can handle that URI.
 */
package com.solo.theme.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.elbelix.heavymetal.forsolo.R;
import com.solo.theme.utils.ThemeUtils;

/**
 * Shown when the launcher is missing: offers its page in the app store.
 */
public class DownloadDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public DownloadDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.download_launcher));
        setButton(BUTTON_POSITIVE, context.getString(R.string.download), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Uri uri = Uri.parse("market://details?id=" + ThemeUtils.SOLO_PACKAGE);
            // A market: URI needs a store app; without one startActivity throws
            // ActivityNotFoundException, caught below. AlertDialog buttons dismiss the dialog by
            // default, so it closes either way.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.market_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
