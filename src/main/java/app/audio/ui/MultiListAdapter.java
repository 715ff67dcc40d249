/*
 * Supplies the row count and row views for many different list screens through one BaseAdapter,
 * and picks its behaviour from an integer kind fixed at construction. Every method switches on
 * that kind, casts the stored host to the one class that kind expects, and reads that host's own
 * arrays, lists, flags and selected indexes directly, so the adapter keeps no data of its own.
 * getCount tells the list how many positions to request, and getView then binds each position to
 * the entry at the same index in the same host collection, so the two must agree. Rows follow the
 * view-holder pattern: a new row is inflated, its child views are cached in a holder stored as the
 * row tag, and a recycled row reads that holder back. getItem and getItemId return placeholders
 * for most kinds.
 */
package app.audio.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.ScrollingTabContainerView;

import com.midatia.RMAPI.RMVipInfo;
import com.midatia.core.AudioPlayer;
import com.midatia.core.RMAudioSrc;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ItemViewHolder;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipListActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.DetailItemHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.MethodEntry;
import com.midatia.ezaudiocut_mt_android.ui.setting.PlainItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingItemHolder;
import com.midatia.ezaudiocut_mt_android.ui.setting.SwitchItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.TextImageItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.VipRecordHolder;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.RMAudioWavView;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.SpleeterResultActivity;
import com.midatia.newstudio_android_cn.R;
import com.midatia.newstudio_code.mt.export.ExportAdvQualityView;
import com.midatia.newstudio_code.mt.export.ExportClipView;
import com.midatia.newstudio_code.mt.export.ExportTrackView;
import com.midatia.newstudio_code.mt.setting.EditOptSettingView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.audio.AudioConfig;
import app.core.TypedHolder;
import app.melmeno.CenterCutDialog;
import centercut.CenterCutItemHolder;
import app.audio.model.AudioRange;
import app.audio.model.ClipInfo;
import app.audio.model.TrackInfo;
import app.export.OptionItemHolder;
import language.LanguageItemHolder;
import app.projectopen.LanguageLabel;
import app.widget.b2_2;
import metronome.VoiceItemHolder;
import app.belvatec.ColorPalette;
import playback.AudioPlaybackBinding;
import presets.EffectPresetTable;
import app.project.ActiveProject;
import recformat.RecFormatItemHolder;
import app.dialogs.ConfirmListener;
import separation.SeparationResult;
import separation.SeparatedTrack;
import spleeter.SpleeterItemHolder;
import app.util.TimeFormatter;

// 按 viewKind 区分宿主类型，为多个列表提供行视图
public final class MultiListAdapter extends BaseAdapter {
    /**
     * Selects which branch of every switch runs. Values 0 to 12 each have their own case, and any
     * other value falls to the default branch, which serves the edit settings list. Being final,
     * one adapter instance serves a single kind for its whole life.
     */
    public final int viewKind;
    /**
     * The object that owns the data. Each branch casts it to one concrete class, so a host that
     * does not match the kind fails with ClassCastException on the first count or row request. The
     * field type is only broad enough to hold every host class cast from it below.
     */
    public final KeyEvent.Callback host;

    /**
     * Stores both values without checking them. A host and kind that do not match only fail later,
     * when the list first asks this adapter for its count or a row.
     */
    public MultiListAdapter(KeyEvent.Callback host, int viewKind) {
        this.viewKind = viewKind; this.host = host;
    }

    /**
     * Each kind returns the size of the collection its getView indexes by position. Where the
     * host's collection can be null, the result is 0, so a screen whose data has not loaded shows
     * an empty list instead of throwing. Kinds 5, 6 and 12 and the default read arrays with no
     * null check, so those arrays must exist before the list is attached.
     */
    @Override
    public final int getCount() {
        switch (viewKind) {
            case 0:
                ImportAudioActivity importActivity = (ImportAudioActivity) host;
                if (importActivity.audioSources != null) return importActivity.audioSources.length; else return 0;
            case 1:
                LocalAudioLibActivity libActivity = (LocalAudioLibActivity) host;
                if (libActivity.visibleModels != null) return libActivity.visibleModels.size(); else return 0;
            case 2:
                ExportDialog exportDialog = (ExportDialog) host;
                if (exportDialog.currentList != null) return exportDialog.currentList.size(); else return 0;
            case 3:
                BuyVipListActivity vipActivity = (BuyVipListActivity) host;
                if (vipActivity.purchaseRecords != null) return vipActivity.purchaseRecords.size(); else return 0;
            case 4:
                Integer[] voiceNumbers = RMMetronomeSoundChooseView.VOICE_NUMBERS;
                // The count is the fixed value 14 and is not read from VOICE_NUMBERS. getView
                // indexes that array by position, so it needs at least 14 entries.
                return 14;
            case 5:
                LanguageSettingActivity languageActivity = (LanguageSettingActivity) host;
                return languageActivity.values.length;
            case 6:
                RecFormatSettingActivity formatActivity = (RecFormatSettingActivity) host;
                return formatActivity.formats.length;
            case 7:
                SpleeterResultActivity spleeterActivity = (SpleeterResultActivity) host;
                // One row per separated track. getView also uses the position to pick the player
                // at the same index in audioPlayers, so that array must be at least as long as the
                // track list.
                if (spleeterActivity.result != null) return spleeterActivity.result.tracks.size(); else return 0;
            case 8:
                ScrollingTabContainerView tabContainer = (ScrollingTabContainerView) host;
                // The container's first child holds the tabs, and its child count becomes the row
                // count, so rows mirror the tabs that already exist instead of a separate data
                // list.
                return ((ViewGroup) tabContainer.getChildAt(0)).getChildCount();
            case 9:
                ExportAdvQualityView qualityView = (ExportAdvQualityView) host;
                if (qualityView.formatOptions != null) return qualityView.formatOptions.size(); else return 0;
            case 10:
                ExportClipView clipView = (ExportClipView) host;
                // Both the clip model and its items list are checked before sizing. getView
                // fetches each row through getClip(position) and indexes selectedFlags by the same
                // position, so that array must cover every item counted here.
                if (clipView.clipModel != null && clipView.clipModel.items != null) return clipView.clipModel.items.size(); else return 0;
            case 11:
                ExportTrackView trackView = (ExportTrackView) host;
                // Rows follow the ranges list one to one, and getView indexes trackSelected by the
                // same position, so that array must be at least as long as ranges.
                if (trackView.model != null && trackView.model.ranges != null) return trackView.model.ranges.size(); else return 0;
            case 12:
                // The preset table is reached statically, so the count needs no host state.
                // getView still casts the host to CenterCutDialog, to read its selected position.
                return EffectPresetTable.presets().length;
            default:
                // Every kind outside 0 to 12 lands here. getView calls getModels() again for each
                // row, so it must return the same entries in the same order on both calls.
                EditOptSettingView settingView = (EditOptSettingView) host;
                return settingView.getModels().length;
        }
    }

    /**
     * Only kind 7 returns real data: the separated track at the position, and only when result and
     * its track list are both present. Every other kind returns null, so code that needs a row's
     * data for these lists must read it from the host's own fields.
     */
    @Override
    public final Object getItem(int position) {
        switch (viewKind) {
            case 0:
                return null;
            case 1:
                return null;
            case 2:
                return null;
            case 3:
                return null;
            case 4:
                return null;
            case 5:
                return null;
            case 6:
                return null;
            case 7:
                SpleeterResultActivity spleeterActivity = (SpleeterResultActivity) host;
                if (spleeterActivity.result != null && spleeterActivity.result.tracks != null) return spleeterActivity.result.tracks.get(position);
                else return null;
            case 8:
                ScrollingTabContainerView tabContainer = (ScrollingTabContainerView) host;
                b2_2 tabView;
                tabView = (b2_2) ((ViewGroup) tabContainer.getChildAt(0)).getChildAt(position);
                return null;
            case 9:
                return null;
            case 10:
                return null;
            case 11:
                return null;
            case 12:
                return null;
            default:
                return null;
        }
    }

    /**
     * Only kind 8 uses the position as the row id. All other kinds return 0 for every row, so
     * their ids cannot tell rows apart, which matches BaseAdapter's default of not claiming stable
     * ids.
     */
    @Override
    public final long getItemId(int position) {
        switch (viewKind) {
            case 0:
                return 0L;
            case 1:
                return 0L;
            case 2:
                return 0L;
            case 3:
                return 0L;
            case 4:
                return 0L;
            case 5:
                return 0L;
            case 6:
                return 0L;
            case 7:
                return 0L;
            case 8:
                return position;
            case 9:
                return 0L;
            case 10:
                return 0L;
            case 11:
                return 0L;
            case 12:
                return 0L;
            default:
                return 0L;
        }
    }

    /**
     * Most cases share one shape. They reuse convertView and its tagged holder when one is given,
     * and otherwise inflate the kind's layout and build the holder. They then write the host's
     * data for this position into the holder's views. Because rows are recycled, every view that
     * varies between rows must be set on every call, including visibility, colours and listeners,
     * or the previous row's value stays on screen.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (viewKind) {
            case 0: {
                View rowView;
                // The class name is written in full because the imported ItemViewHolder is the
                // holder from the common UI package, which kinds 2 and 9 use. This kind uses the
                // holder in this package, which has play button, name and icon fields.
                app.audio.ui.ItemViewHolder rowHolder;
                ImportAudioActivity activity = (ImportAudioActivity) host;
                if (convertView == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    rowView = inflater.inflate(R.layout.item_imported_audio, null);
                    rowHolder = new app.audio.ui.ItemViewHolder();
                    rowHolder.playButton = rowView.findViewById(R.id.playBtnID);
                    rowHolder.nameView = rowView.findViewById(R.id.textViewID);
                    rowHolder.iconView = rowView.findViewById(R.id.playMarkID);
                    // The holder stored as the tag is what the recycled branch casts back, so the
                    // class created here and the class in that cast must stay the same.
                    rowView.setTag(rowHolder);
                } else {
                    rowView = convertView;
                    rowHolder = (app.audio.ui.ItemViewHolder) rowView.getTag();
                }
                RMAudioSrc audioSourceItem = activity.audioSources[position];
                // A new listener is made on each bind and carries the current position, so the
                // button of a recycled row reports the row it now shows, not the row it was first
                // inflated for. Kind 7 builds the same listener class with 1 as the last argument
                // instead of 0.
                rowHolder.playButton.setOnClickListener(new ItemClickListener2(this, position, 0));
                rowHolder.nameView.setText(audioSourceItem.markName);
                // Visibility 0 is VISIBLE and 4 is INVISIBLE. The play marker therefore shows only
                // on the host's selected row, and unselected rows still keep its space, so the
                // text does not shift when the selection moves.
                rowHolder.iconView.setVisibility(activity.selectedIndex == position ? 0 : 4);
                return rowView;
            }
            case 1: {
                View rowView;
                AudioItemHolder rowHolder;
                LocalAudioLibActivity activity = (LocalAudioLibActivity) host;
                if (convertView == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    rowView = inflater.inflate(R.layout.item_audio_local_lib, null);
                    AudioItemHolder holder = new AudioItemHolder(rowView);
                    rowHolder = holder;
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (AudioItemHolder) rowView.getTag();
                }
                RMAudioListModel itemModel = (RMAudioListModel) activity.visibleModels.get(position);
                rowHolder.playBtn.setOnClickListener(new ClickListener(this, position, 0));
                rowHolder.titleView.setText(itemModel.getFileName());
                rowHolder.subTitleView.setText(ActiveProject.formatDate(itemModel.getCreateDate(), 1));
                rowHolder.durationView.setText(TimeFormatter.formatDuration(itemModel.getDuration()));
                rowHolder.audioTypeView.setText(itemModel.getFileType().toUpperCase());
                rowHolder.audioSourceView.setText(itemModel.getSouceType());
                rowHolder.audioDetailInfoView.setText(itemModel.getLocationString());
                // The byte count is divided by 1024 twice and shown with two decimals and an "M"
                // suffix. For example, 3145728 bytes gives "3.00M" and 1572864 bytes gives
                // "1.50M".
                rowHolder.fileSizeView.setText(String.format("%.02fM", itemModel.getFileSize() / 1024.0f / 1024.0f));
                // Visibility 8 is GONE, so the new-item badge takes no space on older items. The
                // play marker below uses INVISIBLE (4) instead and keeps its slot.
                rowHolder.logoCard.setVisibility(itemModel.isNewItem() ? 0 : 8);
                rowHolder.playBtn.setOnClickListener(new ClickListener(this, position, 1));
                rowHolder.playMarkView.setVisibility(activity.selectedIndex == position ? 0 : 4);
                return rowView;
            }
            case 2: {
                View rowView;
                ItemViewHolder rowHolder;
                ExportDialog dialog = (ExportDialog) host;
                if (convertView == null) {
                    LayoutInflater inflater = dialog.getLayoutInflater();
                    rowView = inflater.inflate(R.layout.item_quality_check, null);
                    ItemViewHolder holder = new ItemViewHolder(rowView);
                    rowHolder = holder;
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (ItemViewHolder) rowView.getTag();
                }
                AudioConfig optItem = (AudioConfig) dialog.currentList.get(position);
                // The selected row gets both the check mark and the dark background colour. Every
                // other row is set to the clear colour explicitly, so a recycled row that was once
                // selected does not keep its highlight. describe builds the option text against
                // the dialog's current format.
                rowHolder.checkView.setVisibility(dialog.selectedIndex == position ? 0 : 4);
                rowView.setBackgroundColor(dialog.selectedIndex == position ? dialog.getContext().getColor(R.color.colorTextDark) : dialog.getContext().getColor(R.color.clearColor));
                rowHolder.textView.setText(AudioConfig.describe(dialog.getContext(), dialog.format, optItem));
                return rowView;
            }
            case 3: {
                View rowView;
                VipRecordHolder rowHolder;
                BuyVipListActivity activity = (BuyVipListActivity) host;
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    rowView = inflater.inflate(R.layout.view_vip_info_cell, null);
                    VipRecordHolder holder = new VipRecordHolder();
                    rowHolder = holder;
                    // All thirteen child views are looked up once, when the row is created, so
                    // later binds only set values and do not search the view tree each time the
                    // list scrolls.
                    holder.priceView = (TextView) rowView.findViewById(R.id.priceID);
                    rowHolder.titleView = (TextView) rowView.findViewById(R.id.titleID);
                    rowHolder.payTypeView = (TextView) rowView.findViewById(R.id.payTypeID);
                    rowHolder.payTypeImage = (ImageView) rowView.findViewById(R.id.payTypeImageID);
                    rowHolder.uuidView = (TextView) rowView.findViewById(R.id.payUUIDID);
                    rowHolder.payStatusView = (TextView) rowView.findViewById(R.id.payStatusID);
                    rowHolder.createDateView = (TextView) rowView.findViewById(R.id.createDateID);
                    rowHolder.statusImage = (ImageView) rowView.findViewById(R.id.statusImageID);
                    rowHolder.statusText = (TextView) rowView.findViewById(R.id.statusTextID);
                    rowHolder.payGroupView = rowView.findViewById(R.id.payGroupID);
                    rowHolder.payDateView = (TextView) rowView.findViewById(R.id.payDateID);
                    rowHolder.skuStartDateView = (TextView) rowView.findViewById(R.id.skuStartDateID);
                    rowHolder.skuEndDateView = (TextView) rowView.findViewById(R.id.skuEndDateID);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (VipRecordHolder) rowView.getTag();
                }
                RMVipInfo purchaseRecord = (RMVipInfo) activity.purchaseRecords.get(position);
                rowHolder.titleView.setText(purchaseRecord.skuName);
                rowHolder.priceView.setText(String.format("%.2f", purchaseRecord.payPrice));
                // payType 1 selects the first label and its white icon. Every other value, not
                // only a second known one, falls to the second label and icon.
                rowHolder.payTypeView.setText(purchaseRecord.payType == 1 ? "支付宝" : "微信支付");
                rowHolder.payTypeImage.setImageResource(purchaseRecord.payType == 1 ? R.drawable.alipay_white : R.drawable.wechatpay_white);
                // The status dot starts red and changes only in three cases. A paid record
                // (payStatus 1) turns green when now is strictly after its start and before its
                // end, and turns blue when now is at or before its start. Any status other than 1
                // or 2 turns gray. A paid record whose end has passed, and a status-2 record, keep
                // red.
                int statusImageRes = R.drawable.red_circle;
                if (purchaseRecord.payStatus == 1) {
                    Date now = new Date();
                    // The ticks are multiplied by 1000 because Date counts milliseconds. For
                    // example, start tick 1000 and end tick 2000 give a window from 1,000,000 to
                    // 2,000,000 ms. A now of 1,500,000 is green. A now of exactly 1,000,000 is
                    // blue, because the start test is strict. A now of exactly 2,000,000 fails
                    // both tests and stays red.
                    if (now.getTime() > purchaseRecord.skuStartDateTick * 1000L && now.getTime() < purchaseRecord.skuEndDateTick * 1000L) {
                        statusImageRes = R.drawable.green_circle;
                    } else if (now.getTime() <= purchaseRecord.skuStartDateTick * 1000L) {
                        statusImageRes = R.drawable.shape_circle_blue;
                    }
                } else if (purchaseRecord.payStatus != 2) {
                    statusImageRes = R.drawable.shape_circle_gray;
                }
                rowHolder.statusImage.setImageResource(statusImageRes);
                // The label follows the same time window as the dot for paid records: in effect
                // (生效中) inside the window, about to start (即将开始) at or before the start, and ended
                // (已结束) otherwise. Any other status shows unpaid (未付款) for 0, refunded (已退款) for
                // 2, and unknown (未知状态) for every other value.
                String statusLabel;
                if (purchaseRecord.payStatus == 1) {
                    Date now = new Date();
                    if (now.getTime() > purchaseRecord.skuStartDateTick * 1000L && now.getTime() < purchaseRecord.skuEndDateTick * 1000L) {
                        statusLabel = "生效中";
                    } else {
                        statusLabel = now.getTime() <= purchaseRecord.skuStartDateTick * 1000L ? "即将开始" : "已结束";
                    }
                } else {
                    statusLabel = purchaseRecord.payStatus == 0 ? "未付款" : purchaseRecord.payStatus == 1 ? "已付款" : purchaseRecord.payStatus == 2 ? "已退款" : "未知状态";
                }
                rowHolder.statusText.setText(statusLabel);
                // The formatter is built on each bind with the device's default time zone and
                // locale, so the same tick can print a different clock time on a device set to
                // another zone.
                DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date createDate = new Date(purchaseRecord.createDateTick * 1000L);
                Date payDate = new Date(purchaseRecord.createDateTick * 1000L);
                Date skuStartDate = new Date(purchaseRecord.skuStartDateTick * 1000L);
                Date skuEndDate = new Date(purchaseRecord.skuEndDateTick * 1000L);
                // Unlike statusLabel, this text always shows the payment state, even for paid
                // records whose validity window is known.
                String payStatusText = purchaseRecord.payStatus == 0 ? "未付款" : purchaseRecord.payStatus == 1 ? "已付款" : purchaseRecord.payStatus == 2 ? "已退款" : "未知状态";
                String createDateText = "创建时间: " + formatDate.format(createDate);
                String payDateText = "付款时间: " + formatDate.format(payDate);
                String skuStartDateText = "开始时间: " + formatDate.format(skuStartDate);
                String skuEndDateText = "结束时间: " + formatDate.format(skuEndDate);
                // The payment group is visible only for paid records and is GONE for every other
                // status. The text views below are still filled for every record, so a recycled
                // row never shows the previous record's values.
                rowHolder.payGroupView.setVisibility(purchaseRecord.payStatus == 1 ? 0 : 8);
                rowHolder.uuidView.setText(purchaseRecord.payUUID);
                rowHolder.payStatusView.setText(payStatusText);
                rowHolder.createDateView.setText(createDateText);
                rowHolder.payDateView.setText(payDateText);
                rowHolder.skuStartDateView.setText(skuStartDateText);
                rowHolder.skuEndDateView.setText(skuEndDateText);
                return rowView;
            }
            case 4: {
                View rowView;
                VoiceItemHolder rowHolder;
                RMMetronomeSoundChooseView chooseView = (RMMetronomeSoundChooseView) host;
                if (convertView == null) {
                    LayoutInflater inflter = LayoutInflater.from(chooseView.context);
                    rowView = inflter.inflate(R.layout.item_setting_check, null);
                    VoiceItemHolder holder = new VoiceItemHolder();
                    rowHolder = holder;
                    holder.titleText = (TextView) rowView.findViewById(R.id.titleID);
                    TextView detailView = (TextView) rowView.findViewById(R.id.detailID);
                    holder.icon = (ImageView) rowView.findViewById(R.id.checkImageID);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (VoiceItemHolder) rowView.getTag();
                }
                // The title is the chooser's voice title followed by the number at this position
                // in VOICE_NUMBERS, formatted with %d. For example, a title "Voice " and an entry
                // of 3 would show "Voice 3".
                rowHolder.titleText.setText(chooseView.getVoiceTiltle() + String.format("%d", RMMetronomeSoundChooseView.VOICE_NUMBERS[position]));
                // The check icon is set in both branches, so a recycled row that was once selected
                // is cleared when it shows another voice.
                if (chooseView.selectedIndex == position) {
                    rowHolder.icon.setVisibility(0);
                } else {
                    rowHolder.icon.setVisibility(4);
                }
                return rowView;
            }
            case 5: {
                View rowView;
                LanguageItemHolder rowHolder;
                LanguageSettingActivity activity = (LanguageSettingActivity) host;
                if (convertView == null) {
                    LayoutInflater inflter = activity.getLayoutInflater();
                    rowView = inflter.inflate(R.layout.item_setting_check, null);
                    LanguageItemHolder holder = new LanguageItemHolder();
                    rowHolder = holder;
                    holder.titleView = (TextView) rowView.findViewById(R.id.titleID);
                    TextView detailView = (TextView) rowView.findViewById(R.id.detailID);
                    holder.checkView = (ImageView) rowView.findViewById(R.id.checkImageID);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (LanguageItemHolder) rowView.getTag();
                }
                // The language value at this position is mapped by LanguageLabel to a string
                // resource id, which is then resolved through the activity, so the label appears
                // in the app's current language.
                rowHolder.titleView.setText(activity.getString(LanguageLabel.labelFor(activity.values[position])));
                // languageIndex marks the current language, and only that row shows the check
                // image. All other rows hide it with INVISIBLE so their titles stay aligned.
                if (activity.languageIndex == position) {
                    rowHolder.checkView.setVisibility(0);
                } else {
                    rowHolder.checkView.setVisibility(4);
                }
                return rowView;
            }
            case 6: {
                View rowView;
                RecFormatItemHolder rowHolder;
                RecFormatSettingActivity activity = (RecFormatSettingActivity) host;
                if (convertView == null) {
                    LayoutInflater inflter = activity.getLayoutInflater();
                    rowView = inflter.inflate(R.layout.item_setting_check, null);
                    RecFormatItemHolder holder = new RecFormatItemHolder();
                    rowHolder = holder;
                    holder.titleView = (TextView) rowView.findViewById(R.id.titleID);
                    TextView detailView = (TextView) rowView.findViewById(R.id.detailID);
                    holder.checkView = (ImageView) rowView.findViewById(R.id.checkImageID);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (RecFormatItemHolder) rowView.getTag();
                }
                // Each format is shown as its file extension in upper case. For example, an
                // extension of "wav" displays as "WAV".
                rowHolder.titleView.setText(AudioConfig.extension(activity.formats[position]).toUpperCase());
                if (activity.selectedIndex == position) {
                    rowHolder.checkView.setVisibility(0);
                } else {
                    rowHolder.checkView.setVisibility(4);
                }
                return rowView;
            }
            case 7: {
                View rowView;
                SpleeterItemHolder rowHolder;
                SpleeterResultActivity activity = (SpleeterResultActivity) host;
                {
                    // The result is read again here instead of relying on getCount. If the result
                    // or its track list is missing, no row is built and the method returns null.
                    SeparationResult info = activity.result;
                    if (info != null && info.tracks != null) {
                        final SeparatedTrack itemData;
                        itemData = (SeparatedTrack) info.tracks.get(position);
                        if (convertView != null) {
                            rowView = convertView;
                            rowHolder = (SpleeterItemHolder) rowView.getTag();
                        } else {
                            LayoutInflater inflter = activity.getLayoutInflater();
                            rowView = inflter.inflate(R.layout.item_spleeter_result, null);
                            SpleeterItemHolder holder = new SpleeterItemHolder();
                            rowHolder = holder;
                            holder.titleView = (TextView) rowView.findViewById(R.id.itemTitleID);
                            holder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBtnID);
                            holder.wavView = (RMAudioWavView) rowView.findViewById(R.id.wavID);
                            holder.playButton = (ImageButton) rowView.findViewById(R.id.playBtnID);
                            rowView.setTag(holder);
                        }
                        // The waveform view gets the track's PCM path, the checkbox reflects the
                        // track's enabled flag, and the title comes from formatTitle applied to
                        // the output path. All are set on every bind, because the holder may have
                        // shown another track before.
                        rowHolder.wavView.setmAudioPath(itemData.pcmPath);
                        rowHolder.checkBox.setChecked(itemData.enabled);
                        rowHolder.titleView.setText(activity.formatTitle(itemData.outputPath));
                        rowHolder.playButton.setOnClickListener(new ItemClickListener2(this, position, 1));
                        // The checkbox listener receives the track object and this holder, so a
                        // tap acts on the track now shown in this row. Like the play listener, it
                        // is replaced on every bind.
                        rowHolder.checkBox.setOnClickListener(new ConfirmListener(this, itemData, rowHolder, 0));
                        // The player at the same index as the track is paired with the current
                        // holder through a new binding made on each bind. That one binding is set
                        // both inside the player's listener and on the waveform view, so the
                        // player for this position and the view now showing it share the same
                        // binding.
                        AudioPlayer player = activity.audioPlayers[position];
                        AudioPlaybackBinding srcBinding = new AudioPlaybackBinding(player, rowHolder);
                        final AudioPlaybackBinding binding = srcBinding;
                        player.listener = new TypedHolder(binding, 12, rowHolder);
                        rowHolder.wavView.playbackBinding = binding;
                        return rowView;
                    }
                }
                return null;
            }
            case 8: {
                if (convertView == null) {
                    final ScrollingTabContainerView tabContainer = (ScrollingTabContainerView) host;
                    getItem(position);
                    new b2_2(tabContainer, tabContainer.getContext());
                    throw null;
                }
                b2_2 tabView = (b2_2) convertView;
                getItem(position);
                throw null;
            }
            case 9: {
                View rowView;
                ItemViewHolder rowHolder;
                ExportAdvQualityView qualityView = (ExportAdvQualityView) host;
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(qualityView.getContext());
                    rowView = inflater.inflate(R.layout.item_quality_check, null);
                    ItemViewHolder holder = new ItemViewHolder(rowView);
                    rowHolder = holder;
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (ItemViewHolder) rowView.getTag();
                }
                // The option at this position is the one rendered, and the highlight uses the same
                // rules as kind 2. The format passed to describe comes from getFormat() on the
                // view, not from a field.
                AudioConfig optItem = (AudioConfig) qualityView.formatOptions.get(position);
                rowHolder.checkView.setVisibility(qualityView.selectedIndex == position ? 0 : 4);
                rowView.setBackgroundColor(qualityView.selectedIndex == position ? qualityView.getContext().getColor(R.color.colorTextDark) : qualityView.getContext().getColor(R.color.clearColor));
                rowHolder.textView.setText(AudioConfig.describe(qualityView.getContext(), qualityView.getFormat(), optItem));
                // The VIP marker shows only when the view's showVip flag is set and the option's
                // sample rate is at least 44100. For example, 44100 or 48000 shows it and 22050
                // does not. INVISIBLE keeps the text aligned on rows without it.
                rowHolder.vipView.setVisibility(qualityView.showVip && optItem.sampleRate >= 44100 ? 0 : 4);
                return rowView;
            }
            case 10: {
                View rowView;
                OptionItemHolder rowHolder;
                ExportClipView clipView = (ExportClipView) host;
                // hasAudio starts false and decides the enabled state passed to applyEnabled
                // below.
                boolean hasAudio = false;
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(clipView.getContext());
                    rowView = inflater.inflate(R.layout.export_item_track, null);
                    OptionItemHolder holder = new OptionItemHolder(rowView);
                    rowHolder = holder;
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (OptionItemHolder) rowView.getTag();
                }
                ClipInfo clipItem = clipView.getClip(position);
                {
                    // In selected-only mode, only the clips inside the current selection
                    // (rangeClips) count as audio. Otherwise any clip on the track does, so the
                    // same track can be enabled in one mode and disabled in the other.
                    if (clipView.selectedOnly) {
                        hasAudio = clipItem.rangeClips.size() > 0;
                    } else {
                        hasAudio = clipItem.clips.size() > 0;
                    }
                }
                if (clipItem != null) {
                    // The title is the track string resource followed by the 1-based row number,
                    // so position 0 shows that string with "1" appended.
                    rowHolder.titleView.setText(clipView.getContext().getString(R.string.track) + (position + 1));
                    // The detail text has four outcomes. In selected-only mode with 3 range clips
                    // it reads the selected_clips string plus " : 3", and with none it reads
                    // no_active_audio_in_track. Otherwise it reads the audio_clips string plus the
                    // clip count, or no_audio_in_track_title when the track has no clips.
                    rowHolder.detailView.setText(clipView.selectedOnly ? (clipItem.rangeClips.size() > 0 ? clipView.getContext().getString(R.string.selected_clips) + " : " + clipItem.rangeClips.size() : clipView.getContext().getString(R.string.no_active_audio_in_track)) : clipItem.clips.size() > 0 ? clipView.getContext().getString(R.string.audio_clips) + " : " + clipItem.clips.size() : clipView.getContext().getString(R.string.no_audio_in_track_title));
                }
                rowHolder.applyEnabled(hasAudio);
                // The checkbox state comes from the view's selectedFlags array by position, not
                // from the row itself, so a recycled row picks up the right value for the track it
                // now shows.
                rowHolder.checkBox.setChecked(clipView.selectedFlags[position]);
                // The row colour cycles through the palettes by position modulo their count and
                // takes entry 1 of the chosen palette. If there were 8 palettes, rows 0 and 8
                // would share a colour.
                rowHolder.colorView.setBackgroundColor(ColorPalette.colorPalettes[position % ColorPalette.colorPalettes.length][1]);
                return rowView;
            }
            case 11: {
                View rowView;
                OptionItemHolder rowHolder;
                ExportTrackView trackView = (ExportTrackView) host;
                AudioRange rangeItem;
                boolean hasAudio = false;
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(trackView.getContext());
                    rowView = inflater.inflate(R.layout.export_item_track, null);
                    OptionItemHolder holder = new OptionItemHolder(rowView);
                    rowHolder = holder;
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (OptionItemHolder) rowView.getTag();
                }
                rangeItem = null;
                {
                    TrackInfo tmpModel = trackView.model;
                    // The range is taken only when the model and its list exist and the list is
                    // longer than the position.
                    if (tmpModel != null && tmpModel.ranges != null && tmpModel.ranges.size() > position) {
                        rangeItem = (AudioRange) tmpModel.ranges.get(position);
                    }
                    // A range counts as audio when end is greater than begin. A zero or negative
                    // span leaves hasAudio false, and the detail text below uses the same test.
                    if (rangeItem.end - rangeItem.begin > 0L) {
                        hasAudio = true;
                    }
                }
                // The title uses the range's own trackIndex plus one, not the row position, so
                // each row names the track the range came from. The literal "Track" has no
                // trailing space, so a trackIndex of 2 shows "Track3".
                rowHolder.titleView.setText("Track" + (rangeItem.trackIndex + 1));
                // The shown length is the span divided by 44.1 and truncated to long before
                // formatting. With fillEmptyOn the span starts at rangeBegin instead of begin, but
                // whether any length is shown still depends on end minus begin. For example, begin
                // 0 and end 4450 give 100.9, which becomes 100.
                rowHolder.detailView.setText(rangeItem.end - rangeItem.begin > 0L ? TimeFormatter.formatDuration(trackView.fillEmptyOn ? (long)((rangeItem.end - rangeItem.rangeBegin) / 44.1) : (long)((rangeItem.end - rangeItem.begin) / 44.1)) : trackView.getContext().getString(R.string.no_audio_in_track_title));
                rowHolder.applyEnabled(hasAudio);
                // The checkbox follows trackView.trackSelected at the same position, which must be
                // at least as long as ranges.
                rowHolder.checkBox.setChecked(trackView.trackSelected[position]);
                rowHolder.colorView.setBackgroundColor(ColorPalette.colorPalettes[position % ColorPalette.colorPalettes.length][1]);
                return rowView;
            }
            case 12: {
                View rowView;
                CenterCutItemHolder rowHolder;
                CenterCutDialog dialog = (CenterCutDialog) host;
                if (convertView == null) {
                    LayoutInflater inflter = LayoutInflater.from(dialog.getContext());
                    rowView = inflter.inflate(R.layout.view_center_cut_cell, null);
                    CenterCutItemHolder holder = new CenterCutItemHolder();
                    rowHolder = holder;
                    holder.closeButton = (ImageButton) rowView.findViewById(R.id.statusBtnID);
                    holder.titleView = (TextView) rowView.findViewById(R.id.titleID);
                    holder.messageView = (TextView) rowView.findViewById(R.id.detailID);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    rowHolder = (CenterCutItemHolder) rowView.getTag();
                }
                // Each row reads its title and detail from the preset at the same position that
                // getCount counted, through a fresh presets() call on every bind.
                EffectPresetTable entry = EffectPresetTable.presets()[position];
                rowHolder.titleView.setText(entry.title);
                rowHolder.messageView.setText(entry.detail);
                // The button's selected state marks the dialog's chosen preset and is set to false
                // on every other row, so a recycled row loses an old highlight.
                rowHolder.closeButton.setSelected(position == dialog.selectedPosition);
                return rowView;
            }
            default: {
                View rowView = null;
                final EditOptSettingView settingView = (EditOptSettingView) host;
                // The entry's code decides the row layout. Code 3 is a switch, 1 is a title and
                // subtitle with an indicator image, 2 is a title with detail text, and 4 is a
                // separator line.
                MethodEntry info = settingView.getModels()[position];
                // Reuse depends on the type field of the tagged holder. The holder classes differ
                // per code, so putting a switch entry into a detail row would fail the cast below.
                // A row whose tag holder is null is kept as it is.
                if (convertView != null) {
                    SettingItemHolder holder = (SettingItemHolder) convertView.getTag();
                    rowView = convertView;
                    // 复用的行类型不同时重新创建
                    if (holder != null && holder.type != info.code) {
                        rowView = null;
                    }
                }
                if (rowView == null) {
                    int type;
                    type = info.code;
                    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this
                    // yields the inflater bound to the settings view's context.
                    LayoutInflater inflater = (LayoutInflater) settingView.getContext().getSystemService("layout_inflater");
                    if (type == 3) {
                        rowView = inflater.inflate(R.layout.item_setting_switch, null);
                        SwitchItem holder = new SwitchItem();
                        holder.toggleSwitch = (Switch) rowView.findViewById(R.id.switch1);
                        holder.titleView = (TextView) rowView.findViewById(R.id.titleID);
                        rowView.setTag(holder);
                    }
                    else if (type == 1) {
                        rowView = inflater.inflate(R.layout.item_setting_indicatior, null);
                        TextImageItem holder = new TextImageItem();
                        holder.subtitleView = (TextView) rowView.findViewById(R.id.detailID);
                        holder.titleView = (TextView) rowView.findViewById(R.id.titleID);
                        holder.iconView = (ImageView) rowView.findViewById(R.id.redCircleID);
                        rowView.setTag(holder);
                    }
                    else if (type == 2) {
                        rowView = inflater.inflate(R.layout.item_setting_detail, null);
                        DetailItemHolder holder = new DetailItemHolder();
                        holder.detailView = (TextView) rowView.findViewById(R.id.detailID);
                        holder.titleView = (TextView) rowView.findViewById(R.id.titleID);
                        rowView.setTag(holder);
                    }
                    else if (type == 4) {
                        rowView = inflater.inflate(R.layout.item_setting_sepline, null);
                        PlainItem holder = new PlainItem();
                        rowView.setTag(holder);
                    }
                }
                // This is the holder tagged when the row was made or reused. A separator (code 4)
                // matches none of the branches below and is returned with nothing bound.
                SettingItemHolder rowHolder = (SettingItemHolder) rowView.getTag();
                int type = info.code;
                String detail = info.description;
                String title = info.label;
                if (type == 3) {
                    SwitchItem holder = (SwitchItem) rowHolder;
                    // A null title becomes an empty string instead of being skipped, so a recycled
                    // row does not keep the previous entry's text. The same applies to the detail
                    // and subtitle below.
                    if (title != null) {
                        holder.titleView.setText(title);
                    } else {
                        holder.titleView.setText("");
                    }
                    // The switch carries its row position as its tag because all switches
                    // share one listener from the settings view. This is the only way that
                    // listener can tell which entry changed. The tag is set on every bind, so a
                    // recycled row reports its current position, and the listener is detached
                    // while setChecked applies the entry's state.
                    holder.toggleSwitch.setOnCheckedChangeListener(null);
                    holder.toggleSwitch.setTag(Integer.valueOf(position));
                    holder.toggleSwitch.setChecked(info.enabled);
                    holder.toggleSwitch.setOnCheckedChangeListener(settingView.listener);
                }
                else if (type == 1) {
                    TextImageItem holder = (TextImageItem) rowHolder;
                    if (title != null) {
                        holder.titleView.setText(title);
                    } else {
                        holder.titleView.setText("");
                    }
                    if (detail != null) {
                        holder.subtitleView.setText(detail);
                    } else {
                        holder.subtitleView.setText("");
                    }
                    // For code 1, the indicator image is VISIBLE (0) when the entry is enabled and
                    // INVISIBLE (4) otherwise, so the title and subtitle keep the same position
                    // either way.
                    int flag = 4;
                    if (info.enabled) {
                        flag = 0;
                    }
                    holder.iconView.setVisibility(flag);
                }
                else if (type == 2) {
                    DetailItemHolder holder = (DetailItemHolder) rowHolder;
                    if (title != null) {
                        holder.titleView.setText(title);
                    } else {
                        holder.titleView.setText("");
                    }
                    if (detail != null) {
                        holder.detailView.setText(detail);
                    } else {
                        holder.detailView.setText("");
                    }
                }
                return rowView;
            }
        }
    }
}
