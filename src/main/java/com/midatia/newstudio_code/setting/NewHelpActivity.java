/*
 * Shows the help screen as a list whose rows run actions by reflection. getModels builds a cached
 * array of MethodEntry rows, each holding a title, a code and a Method looked up by name on this
 * activity. When a row is tapped, onItemCellClick picks the entry at that position and
 * callModelMethod invokes its method on this activity. The action methods open the onboarding
 * screens, PDF or web help, a mail chooser or the contacts screen. getIntroIntent and
 * getIntroParams are static and need only a Context.
 */
package com.midatia.newstudio_code.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import app.onboarding.OnboardingPage;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.pdf.PDF2ViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.ContactsActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.newstudio_android_cn.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class NewHelpActivity extends BaseActivity {

    private ListView listView;
    HelpListAdapter adapter;
    MethodEntry[] models;

    public static Intent getIntroIntent(Context context, boolean canBack) {
        // OnboardingActivity receives the page list under extra_pages and the canBack flag under
        // extra_canback.
        ArrayList<OnboardingPage> kaon = getIntroParams(context);
        Intent intent = new Intent (context, OnboardingActivity.class);
        intent.putExtra("extra_pages",kaon);
        intent.putExtra("extra_canback",canBack);
        return intent;
    }

    public static ArrayList<OnboardingPage> getIntroParams(Context context) {

        // Seven pages in a fixed order, each with a video resource, a poster drawable, a title and
        // a detail string.
        ArrayList<OnboardingPage> array = new ArrayList();
        array.add(new OnboardingPage(R.raw.au_move, R.drawable.au_move_poster, context.getString(R.string.intro_move_audio_str),
                context.getString(R.string.intro_move_audio_detail)));

        array.add(new OnboardingPage(R.raw.au_trim, R.drawable.au_trim_poster, context.getString(R.string.intro_trim_audio_str),
                context.getString(R.string.intro_trim_audio_detail)));

        array.add(new OnboardingPage(R.raw.au_zoom, R.drawable.au_zoom_poster, context.getString(R.string.intro_zoom_audio_str),
                context.getString(R.string.intro_zoom_audio_detail)));

        array.add(new OnboardingPage(R.raw.au_fade, R.drawable.au_fade_poster, context.getString(R.string.intro_fade_audio_str),
                context.getString(R.string.intro_fade_audio_detail)));

        array.add(new OnboardingPage(R.raw.au_gain, R.drawable.au_gain_poster,context.getString(R.string.intro_gain_audio_str),
                context.getString(R.string.intro_gain_audio_detail)));

        array.add(new OnboardingPage(R.raw.au_vp, R.drawable.au_vp_poster, context.getString(R.string.intro_vp_line_str),
                context.getString(R.string.intro_vp_line_detail)));

        array.add(new OnboardingPage(R.raw.au_rec, R.drawable.au_rec_poster,context.getString(R.string.intro_rec_with_accompaiment),
                context.getString(R.string.intro_rec_with_accompaiment_detail)));
        return array;
    }

    static public boolean isZh(Context context) {
        // Only the first locale in the configuration's list is checked; Configuration.getLocales
        // needs API level 24 or later.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    // Looks up a public no-argument method of this activity by name.
    private Method methodWithString(String methodName) {

        // getMethod finds only public methods, inherited ones included, so each action must be
        // public and take no arguments. On failure the error is logged and null is returned, and
        // that row then does nothing when tapped.
        Class myClass = this.getClass();
        Class[] args = new Class[0];
        Method method = null;
        try {
            method = myClass.getMethod(methodName, args);
        }
        catch (NoSuchMethodException e) {
            Log.e("No NoSuchMethodException", e.toString());
        }
        catch (SecurityException e) {
            Log.e("SecurityException", e.toString());
        }
        return method;
    }

    public void callModelMethod(MethodEntry model) {
        Method method = model.method;
        if (method != null) {
            Object[] args = new Object[0];
            try {
                // Any exception from the lookup or from inside the action is caught and ignored,
                // so a failing action leaves the screen as it was.
                method.invoke(this, args);
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    public MethodEntry[] getModels() {
        if (this.models == null) {
            MethodEntry dot = new MethodEntry(null, null, 4, null);
            MethodEntry about = new MethodEntry(getString(R.string.intro_video), null, 1, this.methodWithString("onIntroVideo"));
            MethodEntry help = new MethodEntry(getString(R.string.setting_help_faq), null, 1, this.methodWithString("onFAQ"));
            MethodEntry quickstart = new MethodEntry(getString(R.string.setting_help_instructions), null, 1, this.methodWithString("onInstuctions"));
            MethodEntry feedback = new MethodEntry(getString(R.string.setting_feedback), null, 1, this.methodWithString("onFeedBack"));
            MethodEntry contancts = new MethodEntry(getString(R.string.setting_contact), null, 1, this.methodWithString("onContancts"));

            // Eight entries, with the same spacer instance reused at the even positions. Positions
            // 1, 3, 5 and 7 hold the intro video, instructions, feedback and contacts actions.
            this.models = new MethodEntry[]{dot, about, dot, quickstart, dot, feedback, dot, contancts};
        }
        return this.models;
    }

    public void onItemCellClick(int position) {
        // The tap position indexes the array directly, so the adapter's rows must line up with it.
        // Spacer rows carry a null method, so callModelMethod does nothing for them.
        MethodEntry model = this.getModels()[position];
        if (model.code == 3) {
            return;
        }
        this.callModelMethod(model);
    }

    public void onIntroVideo() {
        Intent controller = getIntroIntent(this, true);
        startActivity(controller);
    }

    public void onQuickStart() {
        String title = getString(R.string.setting_help_quickstart);
        // Picks the Chinese PDF when isZh is true and the English one otherwise.
        if (isZh(this)) {
            PDF2ViewActivity.open(this, "pdf/MainHelp_Ch.pdf", title);
        } else {
            PDF2ViewActivity.open(this, "pdf/MainHelp_En.pdf", title);
        }
    }

    public void onInstuctions() {
        String title = getString(R.string.setting_help_instructions);
        PDF2ViewActivity.open(this, "pdf/au_cn.pdf", title);
    }

    public void onFAQ() {
        // Opens the FAQ page in the in-app web view.
        PublicWebViewActivity.open(this, "https://help.example/docs/faq");
    }

    public void onFeedBack() {
        Intent data = new Intent(Intent.ACTION_SEND);

        String toUser = "feedback@mail.example";
        // The message/rfc822 type targets mail apps. The recipient is fixed, the subject comes
        // from a resource, and the body is empty.
        data.setType("message/rfc822");
        data.putExtra(Intent.EXTRA_EMAIL, new String[]{toUser});
        String title = getString(R.string.feedback_sign);
        data.putExtra(Intent.EXTRA_SUBJECT, title);
        data.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(data, getString(R.string.please_choose_mail_app)));
    }

    public void onContancts() {
        Intent controller = new Intent();
        // An explicit intent that opens ContactsActivity.
        controller.setClass(this, ContactsActivity.class);
        startActivity(controller);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_acivity);
        // titleTextView comes from BaseActivity and is set only after setContentView has installed
        // the layout.
        this.titleTextView.setText(R.string.setting_help);

        this.listView = (ListView) findViewById(R.id.listView);
        // Taps are forwarded through ListItemClickListener, which receives this activity.
        this.listView.setOnItemClickListener(new ListItemClickListener(this, 0));
        this.adapter = new HelpListAdapter(this);
        this.listView.setAdapter(this.adapter);
    }
}
