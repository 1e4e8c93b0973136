/*
 * Builds spinner adapters, shows long toasts centred on screen, and opens a help dialog whose
 * WebView displays a bundled HTML help page. showHelpDialog shows the dialog at once and posts the
 * page load 100 ms later on the calling thread. loadHelpPage then picks a language-specific asset
 * and hands the anchor to HelpPageClient, which jumps to that section once the page has finished
 * loading.
 */
package com.garsavio.bill;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

abstract class DialogUtils {
    private static void loadHelpPage(Context context,WebView target,final String anchor)
    {
        String lang = TheApp.currentLanguage(context);
        // An empty app language falls back to the device language; for example, "" on a German
        // device gives "help_de.htm".
        String langSuffix = (lang.isEmpty()) ? Locale.getDefault().getLanguage() : lang;
        String file = "help_" + langSuffix + ".htm";
        // fall back to the English page when no localized one exists
        try {
            // Opening and closing the asset only probes whether it exists; a missing file throws
            // IOException.
            context.getAssets().open(file).close();
        } catch (IOException e) {
            file = "help_en.htm";
        }
        target.loadUrl("file:///android_asset/"+file);
        // The client sees the page's first finished load and reloads it once with "#anchor"
        // appended.
        target.setWebViewClient(new HelpPageClient(target,anchor));
    }

    /**
     * The closed spinner uses the one-line item layout, and the open list uses the dropdown
     * layout.
     */
    public static ArrayAdapter createListAdapter(Context context, ArrayList list)
    {
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public static ArrayAdapter createArrayAdapter(Context context, Object[] array)
    {
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    static void showToast(Context c,int resourceId)
    {
        Toast toast = Toast.makeText(c,resourceId,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    static void showToastMessage(Context c,String text)
    {
        Toast toast = Toast.makeText(c,text,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    static void showHelpDialog(Context context,String anchor)
    {
        WebView webView = new WebView(context);
        // A Handler created this way posts to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            DialogUtils.loadHelpPage(context, webView, anchor);
        },100);
        new AlertDialog.Builder(context)
            .setTitle(R.string.TitleHelp).setView(webView)
            .setPositiveButton(android.R.string.ok,null).show();
    }

    static void showToastResource(Context c,int id)
    {
        Toast toast = Toast.makeText(c,id,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }


}
