/*
 * Turns a stored audio file into a library row. saveFileToList takes the uuid from the file name
 * and fills an RMAudioListModel with the size on disk and the given metadata. It then adds a
 * quality summary through updateQualityFormatIfNeed and inserts the row through
 * RMAudioListModelDAO, keeping the built model for getLastModel.
 */
package com.midatia.ezaudiocut_mt_android.db;

import app.audio.OperationType;

import android.content.Context;

import com.midatia.core.ffmpeg.RMFFpegMediInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.newstudio_android_cn.R;

import java.io.File;

public class RMAudioListTool
{
    Context mContext;
    RMAudioListModelDAO modelDAO;

    /**
     * Set before the insert runs, so it can also hold a model whose insert failed.
     */
    private RMAudioListModel lastModel;

    public RMAudioListTool(Context context)
    {
        mContext = context;
        modelDAO = new RMAudioListModelDAO(mContext);
    }

    /**
     * Acts only when locationString is null or empty, probing the file at record
     * directory/uuid.fileType. If the probe returns null, the model is left unchanged.
     */
    public static void updateQualityFormatIfNeed(RMAudioListModel model)
    {
        String locationString = model.getLocationString();
        if ((locationString == null) || (locationString.length() == 0)) {
            String audioFullPath = EZAudioCutMTAPP.instance.utilHolder.getRecordDirectory()+"/"+model.getUuid()+"."+model.getFileType();
            RMFFpegMediInfo audioInfo = RMFFpegMediInfo.getAudioInfo(audioFullPath);
            if (audioInfo != null) {
                String channelString = "";
                Context context = EZAudioCutMTAPP.instance;
                // Any channel count other than 1, including 0, gets the stereo label.
                if (audioInfo.channel == 1) {
                    channelString = context.getString(R.string.audio_channel_mono);

                }
                else {
                    channelString = context.getString(R.string.audio_channel_stereo);
                }

                String samplerateString = String.format("%d",audioInfo.samplrate);
                String quality = "";
                String fileType = model.getFileType();
                if (audioInfo.bitrate == 0) {
                    long duration = model.getDuration();
                    int avgBitrate = 0;
                    if (duration > 0) {
                        // bits per second, duration is in milliseconds
                        double bitrate = model.getFileSize()*8L/(duration/1000.0);
                        avgBitrate = (int)bitrate;
                    }

                    int bitrateKbps = Math.round(avgBitrate/1000.0F);
                    quality = String.format("%dKbps", bitrateKbps);
                }
                else
                {
                    if (fileType.equalsIgnoreCase("wav") ){
                        // WAV quality comes from the format, assuming 16-bit samples, and ignores
                        // the reported bitrate. For example, 44100 Hz * 2 channels * 16 / 1000 =
                        // 1411Kbps.
                        int wavqualityWav = audioInfo.samplrate*audioInfo.channel*16/1000;
                        quality = String.format("%dKbps", wavqualityWav);
                    }
                    else{
                        // Integer division truncates, so 127999 bps shows as 127Kbps, unlike the
                        // rounding used in the zero-bitrate branch.
                        int qualityWav = audioInfo.bitrate/1000;
                        quality = String.format("%dKbps", qualityWav);
                    }
                }

                String qualityFormatString = samplerateString + "   " + quality + "   " + channelString;
                model.setLocationString(qualityFormatString);
            }
        }
    }

    public RMAudioListModel getLastModel()
    {
        return lastModel;
    }

     public boolean saveFileToList(String filePath, String fileName, String fileType, long duration, OperationType operationType) {
        File file = new File(filePath);
        int lastPathIndex = filePath.lastIndexOf("/");
        int lastPointIndex = filePath.lastIndexOf(".");
        if ((lastPathIndex >= 0) && (lastPointIndex >= 0)) {

            // Takes the base name between the last '/' and the last '.', so '/rec/abc.mp3' gives
            // 'abc'. A path such as '/rec/.mp3' gives an empty uuid, and the method returns false.
            String uuid = filePath.substring(lastPathIndex+1, lastPointIndex);
            if (uuid.length() > 0) {
                RMAudioListModel audioListModel = new RMAudioListModel();
                audioListModel.setUuid(uuid);
                audioListModel.setFileName(fileName);
                audioListModel.setDuration(duration);
                // Size is read from disk at this moment; File.length() gives 0 for a missing file.
                audioListModel.setFileSize(file.length());
                audioListModel.setFileType(fileType);
                audioListModel.setSouceType(operationType.tag);
                lastModel = audioListModel;
                updateQualityFormatIfNeed(audioListModel);
                return this.modelDAO.addModel(audioListModel);
            }
        }
        return false;
    }
}
