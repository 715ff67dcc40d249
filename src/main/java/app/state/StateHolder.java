/*
 * Holds one integer kind, one untyped payload and one integer index, and serves whichever role the
 * chosen constructor sets up. The roles include parsing a constraint state set from XML, running
 * action-sheet choices for an audio list, setting bottom-sheet state, building a dialog,
 * compressing a bitmap to bytes, filling a fixed-size pool and formatting a billing response.
 * Every method casts payload to the type its role expects, so a method called on an instance built
 * for another role fails with a ClassCastException. The constructor decides the role, and kind
 * never changes afterwards.
 */
package app.state;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.audios.NewAudioListFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

import q3.z_2;
import app.actions.ActionListener;
import app.share.RMAudioShareTools;
import app.events.EditDelayRunnable;

public final class StateHolder implements c4.b_2, s0.s_2, ActionListener {
    /**
     * Chosen once by the constructor and read by dispatchAction, onDismiss, toString and
     * onModelChanged; 6 selects the list-fragment owner, and most other values fall to the
     * import-activity branch.
     */
    public final int kind;
    /**
     * Its runtime type depends on the constructor: a SparseArray of states, an owner screen, a
     * BottomSheetBehavior, an ArrayList, an Object[256], a compress format, a message string or a
     * font array.
     */
    public Object payload;
    /**
     * Read as a list position, a bottom-sheet state, a theme id, a JPEG quality, a pool fill
     * count, a response code or a resource id, depending on the constructor.
     */
    public int index;

    /**
     * The parser must be positioned on the StateSet element; parsing stops at its matching end tag
     * or at the end of the document.
     */
    public StateHolder(Context context, XmlResourceParser xmlResourceParser) {
        this.kind = 0;
        this.index = -1;
        this.payload = new SparseArray();
        // Only attribute index 0 is read, and it overrides the -1 default kept in index.
        TypedArray typedArray = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), androidx.constraintlayout.widget.R.styleable.StateSet);
        int n = typedArray.getIndexCount();
        int n2 = 0;
        while (n2 < n) {
            int n3 = typedArray.getIndex(n2);
            if (n3 == 0) {
                this.index = typedArray.getResourceId(n3, this.index);
            }
            ++n2;
        }
        typedArray.recycle();
        try {
            // The pull-parser event codes are 1 for END_DOCUMENT, 2 for START_TAG and 3 for
            // END_TAG.
            int n4 = xmlResourceParser.getEventType();
            app.state.EditorHost editorHost = null;
            // Each State start tag becomes the current host, and each later Variant is attached to
            // whichever State came last.
            while (n4 != 1) {
                if (n4 != 2) {
                    // Without this break, the loop would go on into sibling elements after the
                    // StateSet closes.
                    if (n4 == 3 && "StateSet".equals(xmlResourceParser.getName())) break;
                } else {
                    String string = xmlResourceParser.getName();
                    // The switch on hashCode only narrows the choice; the equals check still
                    // guards against a hash collision.
                    switch (string.hashCode()) {
                        case 1901439077: {
                            if (!string.equals("Variant")) break;
                            app.state.MiniPanHolder miniPanHolder = new app.state.MiniPanHolder(context, xmlResourceParser);
                            // A Variant seen before any State is parsed and then dropped.
                            if (editorHost == null) break;
                            editorHost.variants.add(miniPanHolder);
                            break;
                        }
                        case 80204913: {
                            if (!string.equals("State")) break;
                            // States are keyed by their own key field, so a later State with the
                            // same key replaces the earlier one in the SparseArray.
                            editorHost = new app.state.EditorHost(context, xmlResourceParser);
                            ((SparseArray) this.payload).put(editorHost.key, (Object)editorHost);
                            break;
                        }
                    }
                }
                n4 = xmlResourceParser.next();
            }
        }
        catch (IOException iOException) {
            Log.e((String)"ConstraintLayoutStates", (String)"Error parsing XML resource", (Throwable)iOException);
            return;
        }
        catch (XmlPullParserException xmlPullParserException) {
            Log.e((String)"ConstraintLayoutStates", (String)"Error parsing XML resource", (Throwable)xmlPullParserException);
        }
    }

    @Override
    public void dispatchAction(int n) {
        switch (this.kind) {
            case 6: {
                if (n == 0) {
                    NewAudioListFragment newAudioListFragment = (NewAudioListFragment)this.payload;
                    int n2 = this.index;
                    // Edit requests from the fragment go out as a broadcast, not as a direct
                    // activity start.
                    Intent intent = new Intent("Notice_Rapid_Edit_Audio");
                    RMAudioListModel rMAudioListModel = (RMAudioListModel)newAudioListFragment.audioModels.get(n2);
                    // The path joins the record directory, the uuid and the file type; uuid "abc"
                    // with type "mp3" gives "<recordDir>/abc.mp3".
                    String filePath = EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory() + "/" + rMAudioListModel.getUuid() + "." + rMAudioListModel.getFileType();
                    String fileName = rMAudioListModel.getFileName();
                    intent.putExtra("filePath", filePath);
                    intent.putExtra("markName", fileName);
                    newAudioListFragment.getContext().sendBroadcast(intent);
                    return;
                }
                if (n == 1) {
                    int n2 = this.index;
                    NewAudioListFragment newAudioListFragment = (NewAudioListFragment)this.payload;
                    ArrayList arrayList2 = new ArrayList();
                    arrayList2.add((RMAudioListModel)newAudioListFragment.audioModels.get(n2));
                    RMAudioShareTools.showShareDialog(newAudioListFragment.getActivity(), arrayList2);
                    return;
                }
                // A recycled item keeps its row in the database but gets the recycle flag and a
                // delete date, which are persisted before it leaves the in-memory list.
                if (n != 2) return;
                NewAudioListFragment newAudioListFragment = (NewAudioListFragment)this.payload;
                n = this.index;
                RMAudioListModel rMAudioListModel = (RMAudioListModel)newAudioListFragment.audioModels.get(n);
                // The flag and the date are set on the model before the DAO update, so the stored
                // row reflects both.
                rMAudioListModel.setRecycle(true);
                rMAudioListModel.setDeleteDate(new Date());
                EZAudioCutMTAPP.instance.getAudioListDAO().update(rMAudioListModel);
                // The item is removed by position, so index has to still match the list;
                // reloadModels then rebuilds the view.
                newAudioListFragment.audioModels.remove(n);
                newAudioListFragment.reloadModels();
                return;
            }
            default: 
        }
        if (n == 0) {
            AudioImportActivity audioImportActivity = (AudioImportActivity)this.payload;
            int n2 = this.index;
            // While a project is open, editing is refused with a toast and this screen stays open.
            if (EZAudioCutMTAPP.instance.projectManager.isProjectOpen()) {
                Toast.makeText(audioImportActivity, audioImportActivity.getString(R.string.aready_in_edit_clip), 0).show();
            } else {
                // The screen finishes before MainActivity is started, and its model list is still
                // read afterwards to build the path.
                audioImportActivity.finish();
                RMAudioListModel rMAudioListModel = (RMAudioListModel)audioImportActivity.audioModels.get(n2);
                String filePath = EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory() + "/" + rMAudioListModel.getUuid() + "." + rMAudioListModel.getFileType();
                String fileName = rMAudioListModel.getFileName();
                Intent intent = new Intent();
                intent.setClass(audioImportActivity, MainActivity.class);
                // The extras go on the intent only when MainActivity does not resolve; otherwise they are handed over with a delay
                boolean resolvable = audioImportActivity.getPackageManager().resolveActivity(intent, 0) != null;
                if (!resolvable) {
                    intent.putExtra("Rapid_Edit_Audio_PATH", filePath);
                    intent.putExtra("Rapid_Edit_Audio_MARK", fileName);
                }
                audioImportActivity.startActivity(intent);
                // When MainActivity resolves, the path and name reach it 500 ms later through a
                // main-thread handler that is stored on the activity.
                if (resolvable) {
                    (audioImportActivity.handler = new Handler(Looper.getMainLooper()))
                            .postDelayed(new EditDelayRunnable(audioImportActivity, filePath, fileName, 11), 500L);
                }
            }
            return;
        }
        if (n == 1) {
            AudioImportActivity audioImportActivity = (AudioImportActivity)this.payload;
            int n2 = this.index;
            ArrayList arrayList = new ArrayList();
            arrayList.add((RMAudioListModel)audioImportActivity.audioModels.get(n2));
            RMAudioShareTools.showShareDialog(audioImportActivity, arrayList);
            return;
        }
        // Any action other than 0, 1 or 2 falls out here without effect.
        if (n != 2) return;
        AudioImportActivity audioImportActivity = (AudioImportActivity)this.payload;
        int n2 = this.index;
        RMAudioListModel rMAudioListModel = (RMAudioListModel)audioImportActivity.audioModels.get(n2);
        rMAudioListModel.setRecycle(true);
        rMAudioListModel.setDeleteDate(new Date());
        EZAudioCutMTAPP.instance.getAudioListDAO().update(rMAudioListModel);
        audioImportActivity.audioModels.remove(n2);
        // After the single removal, the whole list is replaced by a fresh query of the
        // non-recycled models, so the adapter only needs notifyDataSetChanged.
        audioImportActivity.audioModels = EZAudioCutMTAPP.instance.getAudioListDAO().allModelWithOutInRecycle();
        audioImportActivity.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean a(View view) {
        ((BottomSheetBehavior)this.payload).setState(this.index);
        return true;
    }

    /**
     * Copies the fields of the params held in payload onto the controller of a new object built
     * with the params context and the theme id in index; text and icon views are updated only when
     * they already exist.
     */
    public g.h createDialog() {
        g.e_2 params = (g.e_2)this.payload;
        g.h dialog = new g.h(params.a, this.index);
        View view = params.e;
        g.g_2 controller = dialog.f;
        // A custom title view takes precedence, and then the plain title and icon are never
        // applied.
        if (view != null) {
            controller.u = view;
        } else {
            CharSequence title = params.d;
            if (title != null) {
                controller.d = title;
                TextView titleView = controller.s;
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
            Drawable icon = params.c;
            if (icon != null) {
                controller.q = icon;
                ImageView iconView = controller.r;
                if (iconView != null) {
                    iconView.setVisibility(0);
                    controller.r.setImageDrawable(icon);
                }
            }
        }
        String message = params.f;
        if (message != null) {
            controller.e = message;
            TextView messageView = controller.t;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        // Buttons are added only for non-null labels, the positive one in slot -1 and the negative
        // one in slot -2.
        CharSequence positiveText = params.g;
        if (positiveText != null) {
            controller.b(-1, positiveText, params.h);
        }
        CharSequence negativeText = params.i;
        if (negativeText != null) {
            controller.b(-2, negativeText, params.j);
        }
        // The list view is built only when params.l is non-null.
        if (params.l != null) {
            ListView listView = (ListView)params.b.inflate(controller.y, null);
            // The flag params.n picks one of the two layout ids and also turns on single-choice
            // mode further down.
            int n = params.n ? controller.z : controller.A;
            Object adapter = params.l;
            controller.v = adapter == null ? new g.f_2(params.a, n, android.R.id.text1, null) : (ListAdapter)adapter;
            controller.w = params.o;
            if (params.m != null) {
                listView.setOnItemClickListener(new g.AlertListItemClickListener(params, controller));
            }
            // Choice mode 1 is ListView.CHOICE_MODE_SINGLE.
            if (params.n) {
                listView.setChoiceMode(1);
            }
            controller.f_3 = listView;
        }
        // Cancel and dismiss listeners are cleared here, so callers must set their own after this
        // method returns.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        l.m_2 keyListener = params.k;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    /**
     * Expects an ArrayList payload; with the list constructor, index starts at 0, so an empty list
     * gives false.
     */
    public boolean hasMoreItems() {
        return this.index < ((ArrayList)this.payload).size();
    }

    @Override
    public z_2 d(z_2 resource, com.bumptech.glide.load.Options options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((Bitmap)resource.get()).compress((Bitmap.CompressFormat)this.payload, this.index, stream);
        // The bitmap is no longer read after compress, so e() runs only once the output stream
        // holds all the bytes.
        resource.e();
        return new a4.b_2(stream.toByteArray());
    }

    /**
     * Stores into the next free slot of the Object[] payload; once the array is full, further
     * calls are ignored, so the 257th call on the kind-10 pool stores nothing.
     */
    public void addToPool(u.b_2 b_22) {
        int n = this.index;
        Object object = this.payload;
        // index is the fill count, so it only moves forward while the array still has room.
        if (n < ((Object[])object).length) {
            ((Object[])object)[n] = b_22;
            this.index = n + 1;
        }
    }

    /**
     * Finds the State keyed by the id, or the first stored State for -1, and returns the targetId
     * of the first variant whose matches(-1, -1) is true, or the state's defaultState if none
     * matches; if no State is found it returns -1.
     */
    public int resolveConstraintId(int n) {
        float coordinate = -1;
        SparseArray sparseArray = (SparseArray)this.payload;
        int n2 = 0;
        // On this branch, when no variant matches, the -1 check below returns -1 before
        // defaultState is reached.
        if (-1 == n) {
            EditorHost editorHost;
            if (n == -1) {
                editorHost = (EditorHost)sparseArray.valueAt(0);
            } else {
                editorHost = (EditorHost)sparseArray.get(-1);
            }
            if (editorHost != null) {
                ArrayList variants = editorHost.variants;
                // A linear scan that stops at the first match, so the order of the variants in the
                // XML decides the winner.
                while (true) {
                    if (n2 >= variants.size()) {
                        n2 = -1;
                        break;
                    }
                    if (((MiniPanHolder)variants.get(n2)).matches(coordinate, coordinate)) {
                        break;
                    }
                    n2++;
                }
                if (-1 == n2) {
                    return -1;
                }
                if (n2 == -1) {
                    return editorHost.defaultState;
                }
                return ((MiniPanHolder)variants.get(n2)).targetId;
            }
        } else {
            // The SparseArray lookup returns null for an unknown id, which leads to the -1 at the
            // end.
            EditorHost editorHost = (EditorHost)sparseArray.get(n);
            if (editorHost != null) {
                ArrayList variants = editorHost.variants;
                while (true) {
                    if (n2 >= variants.size()) {
                        n2 = -1;
                        break;
                    }
                    if (((MiniPanHolder)variants.get(n2)).matches(coordinate, coordinate)) {
                        break;
                    }
                    n2++;
                }
                // Unlike the -1 branch, a known id with no matching variant falls back to the
                // state's defaultState.
                if (n2 == -1) {
                    return editorHost.defaultState;
                }
                return ((MiniPanHolder)variants.get(n2)).targetId;
            }
        }
        return -1;
    }

    @Override
    public void onDismiss() {
        switch (this.kind) {
            default: {
                AudioImportActivity audioImportActivity = (AudioImportActivity)this.payload;
                audioImportActivity.actionSheet = null;
                audioImportActivity.actionSheetShown = false;
                return;
            }
            case 6: 
        }
        NewAudioListFragment newAudioListFragment = (NewAudioListFragment)this.payload;
        newAudioListFragment.loadPending = false;
        newAudioListFragment.loadingDialog = null;
    }

    @Override
    public String toString() {
        // Only kind 5 gets a formatted message; every other kind falls back to Object.toString.
        switch (this.kind) {
            case 5: {
                int code = this.index;
                int billingConstant = com.google.android.gms.internal.play_billing.g_2.a;
                com.google.android.gms.internal.play_billing.n_2 n_22 = com.google.android.gms.internal.play_billing.a_2.c;
                Integer n3 = code;
                // Codes missing from the lookup map show as RESPONSE_CODE_UNSPECIFIED rather than
                // failing.
                com.google.android.gms.internal.play_billing.a_2 responseCode = !n_22.containsKey(n3)
                        ? com.google.android.gms.internal.play_billing.a_2.RESPONSE_CODE_UNSPECIFIED
                        : (com.google.android.gms.internal.play_billing.a_2)n_22.get(n3);
                String string = (String)this.payload;
                StringBuilder stringBuilder = new StringBuilder("Response Code: ");
                stringBuilder.append(responseCode.toString());
                stringBuilder.append(", Debug Message: ");
                stringBuilder.append(string);
                return stringBuilder.toString();
            }
        }
        return super.toString();
    }

    @Override
    public void onModelChanged(RMAudioListModel rMAudioListModel) {
        switch (this.kind) {
            default: {
                Intent intent = AudioImportActivity.importIntent;
                EZAudioCutMTAPP.instance.getAudioListDAO().update(rMAudioListModel);
                ((AudioImportActivity)this.payload).adapter.notifyDataSetChanged();
                return;
            }
            case 6: 
        }
        EZAudioCutMTAPP.instance.getAudioListDAO().update(rMAudioListModel);
        ((NewAudioListFragment)this.payload).listAdapter.notifyDataSetChanged();
    }

    /**
     * Calls n5.s_2.b on the argument before keeping it as payload together with the given index.
     */
    public StateHolder(k5.a_2 a_22, int n) {
        this.kind = 7;
        n5.s_2.b(a_22);
        this.payload = a_22;
        this.index = n;
    }

    /**
     * Kind 5 leaves payload null and index 0, kind 10 allocates the 256-slot pool, and every other
     * kind gets the compression settings below.
     */
    public StateHolder(int n) {
        this.kind = n;
        switch (n) {
            case 5: {
                return;
            }
            case 10: {
                // This fixed capacity is the limit checked by addToPool.
                this.payload = new Object[256];
                return;
            }
            default: {
                // Bitmap compression settings: JPEG at full quality
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                this.payload = compressFormat;
                this.index = 100;
                return;
            }
        }
    }

    /**
     * The argument order is payload, index, kind; swapping the two ints silently selects another
     * role.
     */
    public StateHolder(Object object, int n, int n2) {
        this.kind = n2;
        this.payload = object;
        this.index = n;
    }

    /**
     * index stays 0 here, which is the starting position that hasMoreItems compares with the list
     * size.
     */
    public StateHolder(ArrayList arrayList) {
        this.kind = 2;
        this.payload = arrayList;
    }

    /**
     * g.h.f is called twice: first with 0, whose result is kept as the theme id, and then with
     * that result to choose the theme of the wrapped context inside the params.
     */
    public StateHolder(Context context) {
        this.kind = 3;
        int n = g.h.f(context, 0);
        this.index = n;
        this.payload = new g.e_2(new ContextThemeWrapper(context, g.h.f(context, n)));
    }

    /**
     * Keeps the int in index and the font array in payload under kind 8.
     */
    public StateHolder(int n, androidx.core.provider.FontsContractCompat.FontInfo[] g_2Arr) {
        this.kind = 8;
        this.index = n;
        this.payload = g_2Arr;
    }
}
