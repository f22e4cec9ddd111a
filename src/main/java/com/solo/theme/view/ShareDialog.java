/*
 * A one-button dialog whose button opens the system chooser with an ACTION_SEND intent carrying
 * the share text and the PNG found through ThemeUtils.getShareImageFile.
 */
package com.solo.theme.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elbelix.heavymetal.forsolo.R;
import com.solo.theme.utils.ThemeUtils;

/**
 * Offers to share the theme: its text and the share image, through the system chooser.
 */
public class ShareDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public ShareDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.share_text));
        setButton(BUTTON_POSITIVE, context.getString(R.string.share), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text));
        // Nothing here writes the image; it must already have been saved by
        // saveShareImageToSDCard, or the receiving app gets a path with no file behind it.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ThemeUtils.getShareImageFile(context)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
