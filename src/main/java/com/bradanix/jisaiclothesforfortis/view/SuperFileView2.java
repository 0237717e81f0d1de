package com.bradanix.jisaiclothesforfortis.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows a document (the manual PDF) with the X5 SDK's TbsReaderView. Each displayFile puts a new
 * reader in this frame; onStopDisplay stops it.
 */
public class SuperFileView2 extends FrameLayout implements TbsReaderView.ReaderCallback {
    private TbsReaderView mTbsReaderView;

    public SuperFileView2(Context context) {
        super(context);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayFile(File file) {
        // Drops the previous reader or fallback text so only one child shows.
        removeAllViews();
        try {
            mTbsReaderView = new TbsReaderView(getContext(), this);
        } catch (IllegalAccessError e) {
            // X5 SDK 44286 has dropped the reader: its constructor always throws
            // this. Show the file's name instead of the document.
            TextView textView = new TextView(getContext());
            textView.setText(file.getName());
            addView(textView);
            return;
        }
        addView(mTbsReaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        String name = file.getName();
        // The text after the last dot. A name with no dot yields the whole name.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        // If the reader refuses the extension, the frame stays empty.
        if (mTbsReaderView.preOpen(extension, false)) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", file.getPath());
            // A fixed path on external storage, not derived from the context.
            bundle.putString("tempPath", "/storage/emulated/0/TbsReaderTemp");
            mTbsReaderView.openFile(bundle);
        }
    }

    /**
     * Stops the reader held in the field. After a fallback that is still the previously created
     * one, if any.
     */
    public void onStopDisplay() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }
}
