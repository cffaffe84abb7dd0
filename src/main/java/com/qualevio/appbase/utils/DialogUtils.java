/*
 * Builds preconfigured MaterialDialog instances for message, progress, list, confirm, text-input,
 * multi-choice and single-choice prompts, applying the app's color and string resources. Every
 * method only calls build() on a MaterialDialog.Builder and returns the dialog unshown. The caller
 * must call show() on it and keep the reference to dismiss it later. User choices come back only
 * through the callbacks passed in.
 */
package com.qualevio.appbase.utils;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.qualevio.appbase.R;

public class DialogUtils {

    /**
     * Message dialog with a single OK button and no button callback; because cancelable is true,
     * back and outside taps can also close it.
     */
    public static MaterialDialog showTitleContent(Context context, String title, String content) {
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(context.getResources().getString(R.string.ok))
                .cancelable(true);
        return materialBuilder.build();
    }

    /**
     * Indeterminate spinner dialog; touches outside do not close it, so the caller normally
     * dismisses it when the work ends.
     */
    public static MaterialDialog showContentWithProgress(Context context, String content) {
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(context)
                .content(content)
                .canceledOnTouchOutside(false)
                .widgetColorRes(R.color.colorPrimary)
                .contentColorRes(R.color.colorPrimary)
                .progress(true, 0);
        return materialBuilder.build();
    }

    /**
     * Items come from the string array resource. listCallback fires on an item tap and buttonBack
     * on either button, so buttonBack must check which action it received.
     */
    public static MaterialDialog showListDialog(Context context, String title, String positiveText,
                                                        @ArrayRes int array,
                                                        MaterialDialog.ListCallback listCallback,
                                                        MaterialDialog.SingleButtonCallback buttonBack) {
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(context)
                .title(title)
                .items(array)
                .positiveText(positiveText)
                .positiveColorRes(R.color.colorPrimary)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.colorPrimary)
                .contentColorRes(R.color.primary_text_color)
                .itemsCallback(listCallback)
                .onAny(buttonBack);
        return materialBuilder.build();
    }

    /**
     * Confirm and cancel prompt; onAny sends both buttons to the same callback, which must switch
     * on the action, and outside touches are ignored.
     */
    public static MaterialDialog showPositiveNegativeContent(Context context,String content,
                                                             MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(context)
                .content(content)
                .titleColorRes(R.color.primary_text_color)
                .contentColorRes(R.color.dan_gray)
                .positiveColorRes(R.color.colorPrimary)
                .negativeColorRes(R.color.dan_gray)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onAny(callback);
        return materialBuilder.build();
    }

    /**
     * The input range accepts 1 to 10 characters and marks text outside it with the red color
     * resource; prefill is placed in the field, and hint shows when the field is empty.
     */
    public static MaterialDialog showEditText(Context context, String title, String hint, String prefill,
                                                      MaterialDialog.InputCallback inputCallback) {
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(context)
                .title(title)
                .titleColorRes(R.color.primary_text_color)
                .positiveColorRes(R.color.primary_text_color)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.primary_text_color)
                .inputRangeRes(1, 10, R.color.red)
                .contentColorRes(R.color.primary_text_color)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(hint, prefill, inputCallback);
        return materialBuilder.build();
    }

    /**
     * preselect lists the item indexes checked when the dialog opens; the multi-choice callback
     * receives the selected indexes and their texts.
     */
    public static MaterialDialog showCheckbox(Context context, String title,
                                       @ArrayRes int arrays, Integer[] preselect,
                                       MaterialDialog.ListCallbackMultiChoice multiChoiceCallback) {
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(context)
                .title(title)
                .titleColorRes(R.color.primary_text_color)
                .contentColorRes(R.color.primary_text_color)
                .items(arrays)
                .itemsCallbackMultiChoice(preselect, multiChoiceCallback)
                .positiveText(R.string.confirm)
                .positiveColorRes(R.color.colorPrimary)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.colorPrimary)
                .widgetColorRes(R.color.colorPrimary);
        return materialBuilder.build();
    }

    /**
     * index picks the item selected when the dialog opens; there is only a cancel button, so the
     * choice reaches the caller through the callback.
     */
    public static MaterialDialog showSingleChoice(Context context, String title, @ArrayRes int array,
                                                      int index, MaterialDialog.ListCallbackSingleChoice callback){
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(context)
                .title(title)
                .titleColorRes(R.color.primary_text_color)
                .contentColorRes(R.color.primary_text_color)
                .items(array)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.colorPrimary)
                .widgetColorRes(R.color.colorPrimary)
                .itemsCallbackSingleChoice(index, callback);
        return materialBuilder.build();
    }

}
