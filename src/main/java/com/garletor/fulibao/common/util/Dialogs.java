/*
 * Builds the app's AlertDialog and ProgressDialog variants and declares the callback interfaces
 * through which callers learn each outcome. Each factory inflates or configures the content, then
 * gives the context, the dialog id and the callback to small listener classes. The listeners shown
 * here remove the managed dialog from its Activity by that id and then call the callback, so the
 * id given to a factory comes back in every callback. The rating dialog shares the static
 * ratingValue with its change and OK listeners, so the value reflects whichever rating dialog was
 * most recently built or touched.
 */
package com.garletor.fulibao.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garletor.fulibao.R;

/**
 * 所有对话框
 */
public class Dialogs {

	/**
	 * 手动取消时回调
	 */
	public interface DismissCallback {
		/**
		 * CancelClickListener and CancelDialogListener call this with the dialog id, after the
		 * dialog has already been removed.
		 */
		void onDismissed(int dialogId);
	}

	/**
	 * 回调 是取消还是确定
	 */
	public interface YesNoCallback {
		void onPositive(int dialogId);

		/**
		 * NegativeClickListener calls this only when the dialog was built with an Activity
		 * context.
		 */
		void onNegative(int dialogId);
	}

	public interface IndexCallback {
		/**
		 * InfoClickListener and InfoCancelListener both call this, so OK and back-press cannot be
		 * told apart. The argument is the dialog id, not an item index.
		 */
		void onSelected(int id);
	}

	/**
	 * 依据数据源来回调点击的数据
	 */
	public interface ArrayCallback {

		void onArraySelected(int dialogId, Object[] items);

		void onArrayItemSelected(int dialogId, Object[] items, int selectedItem);

	}


	public interface ItemsCallback {

		void onMultiChoiceSet(int dialogId, CharSequence[] items);

		void onMultiChoiceChanged(int dialogId, CharSequence[] items, int which, int option);
	}

	/**
	 * 依据数组下标来回调
	 */
	public interface ChoiceCallback {
		/**
		 * which is the zero-based position of the tapped entry in the array resource given to
		 * createItemsDialog.
		 */
		void onItemChosen(int dialogId, int which);
	}

	// 取消或者确定
	public interface OkCancelCallback {
		void onOk(int dialogId);

		void onDismissAction(int dialogId);
	}

	public interface TextCallback {
		void onDismiss(int dialogId);

		void onSubmit(int dialogId, String text);
	}

	/**
	 * 取消或者确定 以及返回数据
	 */
	public interface TextInputCallback {
		/**
		 * Receives the EditText content as it was when OK was tapped. An empty field yields an
		 * empty string, never null.
		 */
		void onTextSubmitted(int dialogId, String text);

		/**
		 * Called for the Cancel button and for back-press alike.
		 */
		void onCancelled(int dialogId);

	}

	public interface FormCallback {
		void onFormSubmitted(int dialogId, String email, String comment, boolean checked);

		void onFormDeclined(int dialogId);

		void onFormCancelled(int dialogId);
	}

	/**
	 * 取消或者确定以及返回点击的条目
	 */
	public interface ResultCallback {
		void onResult(int dialogId, String comment, String versionNumber, String logPath);

		void onResultCancelled(int dialogId);
	}

	/**
	 * 如果确定或者取消
	 */
	public interface CheckCallback {
		void onAccept(int dialogId);

		void onAcceptChecked(int dialogId, boolean checked);
	}

	/**
	 * 评分回调
	 */
	public interface RatingCallback {

		/**
		 * rating is the static ratingValue widened to float, so it is always a whole number.
		 */
		void onRatingConfirmed(int dialogId, float rating);

		/**
		 * Unlike the other callbacks this takes no dialog id. The Cancel button and back-press
		 * both end here.
		 */
		void onRatingDismissed();
	}

	private static int dialogId;

	private static int[] dialogIds;

	/**
	 * Holds the current whole-star rating. createRatingDialog seeds it, RatingChangeListener
	 * overwrites it on user touches, and RatingOkListener reads it. It is package-private so these
	 * classes can share it.
	 */
	static int ratingValue;

	/**
	 * 只带提示文字的对话框
	 */
	public static Dialog createHintDialog(Context context, int id, String hint,
	                                      boolean cancellable) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.alert_dialog_indeterminate_progress_white_text, null);

		if (hint == null) {
			throw new RuntimeException("Must provide a hint string for input dialog");
		}

		TextView hintView = (TextView) contentView.findViewById(R.id.tv_hint);
		hintView.setText(hint);

		// No buttons or listeners are attached. When cancellable is false, back-press and outside
		// taps are ignored, so the caller must dismiss the dialog itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setCancelable(cancellable).setView(contentView);

		Dialog dialog = builder.create();

		return dialog;

	}

	/**
	 * 进度条
	 *
	 * @param context
	 * @param id
	 * @param hint
	 * @param cancellable
	 * @param listener
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context, final int id, String hint,
	                                                  boolean cancellable, final DismissCallback listener) {

		// The hint becomes the title, and the horizontal style draws a bar whose progress the
		// caller sets.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setIcon(android.R.drawable.ic_dialog_info);
		progressDialog.setTitle(hint);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// When cancellable, the Cancel button and back-press both go to listeners that remove the
		// dialog by id and report onDismissed. When not cancellable, only a dismiss listener is
		// attached.
		if (cancellable) {
			progressDialog.setButton(context.getString(R.string.cancel), new CancelClickListener(context, id, listener));
			progressDialog.setOnCancelListener(new CancelDialogListener(context, id,
			                                                            listener));
		}

		if (!cancellable) {
			//执行完毕移除它
			progressDialog.setOnDismissListener(new ProgressDismissListener(context, id));
		}

		return progressDialog;

	}

	/**
	 * 确认框
	 *
	 * @param context
	 * @param id
	 * @param message
	 * @param listener 回调
	 * @return
	 */
	public static Dialog createConfirmDialog(Context context, int id,
	                                         String message, final YesNoCallback listener) {
		// Only an OK button is shown, and setCancelable(false) blocks back-press and outside taps.
		return new AlertDialog.Builder(context).setCancelable(false)
				.setTitle(R.string.attention).setMessage(message)
				.setPositiveButton(R.string.ok, new ConfirmOkListener(context, id, listener))
				.setOnCancelListener(new ConfirmCancelListener(context, id, listener)).create();
	}

	public static Dialog createCancellableHintDialog(Context context, int id, String hint,
	                                                 boolean cancellable, DismissCallback listener) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.alert_dialog_indeterminate_progress_white_text, null);

		if (hint == null) {
			throw new RuntimeException("Must provide a hint string for input dialog");
		}

		TextView hintView = (TextView) contentView.findViewById(R.id.tv_hint);
		hintView.setText(hint);

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setCancelable(cancellable).setView(contentView);

		// Cancellable dialogs get a Cancel button and a back-press listener, and both are given
		// the callback. Non-cancellable dialogs get only a dismiss listener on the built dialog,
		// and that listener receives no callback.
		if (cancellable) {
			builder.setNegativeButton(R.string.cancel, new HintCancelClickListener(context, id, listener));
			builder.setOnCancelListener(new HintCancelListener(context, id, listener));
		}

		Dialog dialog = builder.create();

		if (!cancellable) {
			//执行完毕移除它
			dialog.setOnDismissListener(new HintDismissListener(context, id));
		}


		return dialog;

	}

	/**
	 * 询问框
	 */
	public static Dialog createYesNoDialog(Context context, int id, String message,
	                                       YesNoCallback listener) {
		// Back-press goes to DismissCancelListener, which only removes the dialog, so neither
		// YesNoCallback method runs in that case.
		return new AlertDialog.Builder(context).setTitle(R.string.attention)
				.setMessage(message)
				.setPositiveButton(R.string.yes, new YesClickListener(context, id, listener))
				.setNegativeButton(R.string.no, new NegativeClickListener(context, id, listener))
				.setOnCancelListener(new DismissCancelListener(context, id)).create();
	}

	public static Dialog createInfoDialog(Context context, int id, String message,
	                                      IndexCallback listener) {
		// OK and back-press both end in IndexCallback.onSelected with the dialog id.
		return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(context.getString(R.string.info)).setMessage(message)
				.setPositiveButton(R.string.ok, new InfoClickListener(context, id, listener))
				.setOnCancelListener(new InfoCancelListener(context, id, listener)).create();
	}

	/**
	 * 信息框,不需要事件处理
	 *
	 * @param title   标题
	 * @param message 内容
	 */
	public static Dialog createMessageDialog(Context context, int id, String title,
	                                         String message) {
		// OK only removes the dialog by id, and no callback is involved.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, new DismissClickListener(context, id)).create();
	}

	/**
	 * 列表框
	 *
	 * @param items
	 * @return
	 */
	public static Dialog createItemsDialog(Context context, int id, int items,
	                                       final ChoiceCallback listener) {
		// items is an array resource id. Tapping an entry removes the dialog and reports the
		// entry's index through ChoiceClickListener.
		return new AlertDialog.Builder(context).setItems(items,
		                                                 new ChoiceClickListener(context, id, listener))
				.create();
	}

	/**
	 * 输入框
	 *
	 * @param context     上下文
	 * @param dialogId    当前dialogId
	 * @param hint        副标题
	 * @param initialText 输入内容的传入值
	 * @param password    是否是密码输入框
	 * @param listener    回调
	 * @return
	 */
	public static Dialog createTextInputDialog(Context context, int dialogId, String hint, String
			initialText, boolean password, TextInputCallback listener) {
		View customView = LayoutInflater.from(context).inflate(
				R.layout.alert_dialog_text_entry, null);

		if (hint == null) {
			throw new RuntimeException("Must provide a hint string for input dialog");
		}

		TextView inputHint = (TextView) customView.findViewById(R.id.tv_hint);
		inputHint.setText(hint);

		EditText et_input = (EditText) customView.findViewById(R.id.et_input);
		// A null initialText leaves the field empty.
		if (initialText != null) {
			et_input.setText(initialText);
		}

		// Password mode only masks the characters on screen. The submitted text is unchanged.
		if (password) {
			et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		// TextInputOkListener reads the field when OK is pressed. Cancel and back-press both
		// report onCancelled.
		Dialog dialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.app_download)
				.setView(customView)
				.setPositiveButton(R.string.ok, new TextInputOkListener(et_input, context, dialogId, listener))
				.setNegativeButton(R.string.cancel, new TextInputCancelListener(context, dialogId, listener))
				.setOnCancelListener(new TextInputDismissListener(context, dialogId, listener))
				.create();
		return dialog;
	}

	/**
	 * @param context      上下文
	 * @param dialogId     当前dialog,作回调返回值
	 * @param hint         副标题
	 * @param initialText  输入内容传入值
	 * @param title        标题
	 * @param inputHint    输入提示
	 * @param password     是否是密码输入
	 * @param textListener 确定回调
	 * @return
	 */
	public static Dialog createTextInputDialogWithTitle(Context context, int dialogId, String hint, String
			initialText, String title, String inputHint, boolean password, final TextInputCallback textListener) {
		View customView = LayoutInflater.from(context).inflate(
				R.layout.alert_dialog_text_entry, null);

		if (hint == null) {
			throw new RuntimeException("Must provide a hint string for input dialog");
		}

		TextView inputHint1 = (TextView) customView.findViewById(R.id.tv_hint);
		inputHint1.setText(hint);
		// The hint label is hidden, so hint is checked and set but never shown. The title and the
		// inputHint placeholder take its place.
		inputHint1.setVisibility(View.GONE);

		EditText et_input = (EditText) customView.findViewById(R.id.et_input);
		if (initialText != null) {
			et_input.setText(initialText);
		}

		// inputHint is the grey placeholder shown while the field is empty.
		if (inputHint != null) {
			et_input.setHint(inputHint);
		}

		if (password) {
			et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		// TextInputHintOkListener reads the field when OK is pressed. Cancel and back-press both
		// end in onCancelled.
		Dialog dialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setView(customView)
				.setPositiveButton(R.string.ok, new TextInputHintOkListener(et_input, context, dialogId, textListener))
				.setNegativeButton(R.string.cancel, new TextInputNegativeListener(context, dialogId, textListener))
				.setOnCancelListener(new TextInputCancelDismissListener(context, dialogId, textListener))
				.create();
		return dialog;
	}

	/**
	 * 评分条
	 *
	 * @param context                  上下文
	 * @param id                       当前dialog
	 * @param rating                   评分
	 * @param ratingCount              评论人数
	 * @param ratingCallbackInterfaces 自定义的回调
	 * @return 评分对话框
	 */
	public static Dialog createRatingDialog(Context context, int id, int rating, int ratingCount, final RatingCallback
			ratingCallbackInterfaces) {
		// Seeds the shared rating before any listener can read it. RatingOkListener reports this
		// value unless the user touches the bar.
		ratingValue = rating;
		View customView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_ratings_entry,
				null, false);
		RatingBar ratingBar = (RatingBar) customView.findViewById(R.id.rb_click);
		TextView ratingCountView = (TextView) customView.findViewById(R.id.tv_ratingCount);
		String str = context.getString(R.string.hint_rating_count, ratingCount);
		ratingCountView.setText(str);

		final TextView ratingLevelView = (TextView) customView.findViewById(R.id.rating_level_hint);
		// Maps rating to a zero-based label index and clamps 0 and negatives to the first label.
		// For example, rating 3 reads entry 2 and rating 0 reads entry 0. rating must not exceed
		// the number of labels in R.array.rating.
		ratingLevelView.setText(context.getResources().getStringArray(R.array.rating)[ratingValue - 1 >= 0 ? ratingValue - 1 : 0]);

		ratingBar.setRating(rating);
		// As the user moves the bar, the change listener rewrites ratingValue and this label.
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(ratingLevelView, context));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.rating);
		builder.setView(customView);
		// OK passes the shared ratingValue. Cancel and back-press both end in onRatingDismissed.
		builder.setPositiveButton(R.string.ok, new RatingOkListener(context, id, ratingCallbackInterfaces))
				.setNegativeButton(R.string.cancel, new RatingCancelListener(context, id, ratingCallbackInterfaces))
				.setOnCancelListener(new RatingDismissListener(context, id, ratingCallbackInterfaces));
		return builder.create();
	}

	/**
	 * Built the same way as createCancellableHintDialog, but with the DismissHint listener
	 * classes.
	 */
	public static Dialog createDismissableHintDialog(Context context, int id, String hint,
	                                                 boolean cancellable, DismissCallback listener) {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.alert_dialog_indeterminate_progress_white_text, null);

		if (hint == null) {
			throw new RuntimeException("Must provide a hint string for input dialog");
		}

		TextView hintView = (TextView) contentView.findViewById(R.id.tv_hint);
		hintView.setText(hint);

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setCancelable(cancellable).setView(contentView);

		if (cancellable) {
			builder.setNegativeButton(R.string.cancel, new DismissHintCancelClickListener(context, id, listener));
			builder.setOnCancelListener(new DismissHintCancelListener(context, id, listener));
		}

		Dialog dialog = builder.create();

		if (!cancellable) {
			//执行完毕移除它
			dialog.setOnDismissListener(new DismissHintDismissListener(context, id));
		}


		return dialog;

	}

}
