/*
 * Overlays a transparent full-screen layout holding one EditText, placed at a position given in
 * 320-wide design units, to collect keyboard text for the engine. showEditText removes any earlier
 * layer found by TAG, builds a new one and adds it to the activity content. The constructor maps
 * mode, flag and return-type codes to Android input types and IME options. Every text change and
 * editor action sends the text to Cocos2dxHelper.setEditTextDialogResult. A global-layout listener
 * measures the soft keyboard, reveals the text once the keyboard appears, and detaches itself when
 * the keyboard is gone.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.lang.ref.WeakReference;

import org.cocos2dx.utils.IsChinese;

@SuppressLint("NewApi")
public class Cocos2dxEditBoxLayer extends RelativeLayout {
	/* ======================================================
	 *                  enum of edit box start 
	/* ====================================================== */
	private final int kEditBoxInputModeAny = 0;                 // "Any" input mode
	private final int kEditBoxInputModeEmailAddr = 1;           // "E-mail address" input mode
	private final int kEditBoxInputModeNumeric = 2;             // "Numeric" input mode.
	private final int kEditBoxInputModePhoneNumber = 3;         // "Phone number" input mode
	private final int kEditBoxInputModeUrl = 4;                 // "URL" input mode
	private final int kEditBoxInputModeDecimal = 5;				// "Decimal" input mode
	private final int kEditBoxInputModeSingleLine = 6;          // "Single line" input mode
	
	// Input flags (password, sensitive and autocapitalize variants).
	private final int kEditBoxInputFlagPassword = 0;
	private final int kEditBoxInputFlagSensitive =  1;
	private final int kEditBoxInputFlagInitialCapsWord = 2;
	private final int kEditBoxInputFlagInitialCapsSentence = 3;
	private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
	
	private final int kKeyboardReturnTypeDefault = 0;
	private final int kKeyboardReturnTypeDone = 1;
	private final int kKeyboardReturnTypeSend = 2;
	private final int kKeyboardReturnTypeSearch = 3;
	private final int kKeyboardReturnTypeGo = 4;
	/* ====================================================== 
	 *                   enum of edit box end  
	/* ====================================================== */
	private int mInitCount = 0;
	/**
	 * Set on the first nonzero keyboard height and never cleared, so the text colour, cursor and
	 * KEYBOARD_HEIGHT are taken only once per layer.
	 */
	private boolean mIsInitHeightDiff = false;
	
	public static final String TAG = "tag__edit__layer";
	
	private final String mTitle;
	private final String mMessage;
	private final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	private final int mMaxLength;
	/**
	 * Pixels per design unit: display width divided by 320, e.g. 2.0 on a 640-pixel-wide display.
	 */
	private final float mScaleFactor;
	/**
	 * Opaque colour built from the caller's font colour; it is applied only once the keyboard is
	 * seen, and the text stays transparent until then.
	 */
	private int mTextColor = 0;
	private boolean mIsMultiline;
	private int mInputWidth;
	private int mInputHeight;
	private EditText mInputEditText;
	private int mInputModeContraints;
	private int mInputFlagConstraints;
	/**
	 * Static, so getKeyboardHeight can report the last measured height after the layer is gone; it
	 * is 0 until some layer has measured it.
	 */
	private static int KEYBOARD_HEIGHT  = 0;
	
	/**
	 * Held weakly so a closed activity can be collected; showEditText sets it, and removeSelf and
	 * setEditBoxPosition read it.
	 */
	private static WeakReference<Activity> staticActivityRef;
	private Activity mActivity;

	@SuppressLint("NewApi")
	public Cocos2dxEditBoxLayer(Activity pContext, final String title,
			final String message, final int inputmode, final int flag,
			final int returnType, final int maxLength, 
			int x, int y, 
			int width, int height,
			final int nFontColor) {
		super(pContext);
		mActivity = pContext;
		mTitle = title;
		mMessage = message;
		mInputMode = inputmode;
		mInputFlag = flag;
		mReturnType = returnType;
		mMaxLength = maxLength;
		// Width and height get 10 units of padding; these padded sizes set the box width and its
		// centring.
		this.mInputWidth = width + 10;
		this.mInputHeight = height + 10;
		mScaleFactor = ((WindowManager) getContext().getSystemService("window"))
				.getDefaultDisplay().getWidth() / 320.0F;

		this.mInputEditText = new EditText(getContext());
		// The cursor stays hidden and the text transparent until the layout listener sees the
		// keyboard open.
		this.mInputEditText.setCursorVisible(false);
		this.mInputEditText
				.setTextColor(Color.argb(0, 0, 0, 0)); // set edit text color
														// transparent

		if (Build.VERSION.SDK_INT < 16) {
			this.mInputEditText.setBackgroundDrawable(null);
		} else {
			this.mInputEditText.setBackground(null);
		}
		Log.d("--","show editText");
		
		// Takes the low 24 bits as 0xRRGGBB and ignores any alpha, e.g. 0xFF8000 gives r=255,
		// g=128, b=0.
		int r = (nFontColor >> 16) & 0xff;
		int g = (nFontColor >> 8) & 0xff;
		int b = (nFontColor) & 0xff;
		this.mTextColor = Color.rgb(r, g, b);
		// Font size is half the requested box height in design units, scaled to pixels.
		this.mInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				convertDipsToPixels((height*0.5f)));

		LayoutParams params = new LayoutParams(convertDipsToPixels(mInputWidth), 
				LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(ALIGN_PARENT_LEFT);
		
		// Centres the box on (x, y), measured from the bottom-left; mInputWidth/2 is integer
		// division, e.g. x=200 and width=100 give mInputWidth 110 and leftLoc 145.
		float leftLoc = x - mInputWidth/2; 
		Log.e(TAG, "leftMargin:"+leftLoc+" w:"+mInputWidth+" x:"+x);
		float bottomLoc = y - mInputHeight/2;
		params.leftMargin = convertDipsToPixels(leftLoc);
		params.bottomMargin = convertDipsToPixels(bottomLoc);
		// Posted so it runs after layout, when the EditText has a real height; the bottom margin
		// is then recomputed to centre that measured height on y, replacing the estimate based on
		// the padded height.
		this.mInputEditText.post(new Runnable() {

			@Override
			public void run() {
				int height = mInputEditText.getHeight();
				LayoutParams params = (LayoutParams) mInputEditText.getLayoutParams();
				params.bottomMargin = convertDipsToPixels(y)-height/ 2;
				mInputEditText.setLayoutParams(params);
				mInputEditText.setSelection(mInputEditText.length());
				mInputEditText.setFocusable(true);
				mInputEditText.setFocusableInTouchMode(true);
				mInputEditText.requestFocus();
				openKeyboard();
			}
		});

		this.setBackgroundColor(Color.parseColor("#00000000")); // #AARRGGBB
		this.addView(this.mInputEditText, params);
		
		Log.d("--","new obj");
		ViewTreeObserver vto = this.getViewTreeObserver();
		this.mInitCount = 0;
		Log.d(TAG, "init layer----");
		// Registered before the keyboard opens so it can catch the height change; the listener
		// skips its first two layout passes.
		vto.addOnGlobalLayoutListener(onGlobalLayoutListener);
		
		if (this.mTitle != null) {
			this.mInputEditText.setHint(this.mTitle);
		}

		this.mInputEditText.setText(this.mMessage);
		this.mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | this.mInputEditText.getImeOptions());

		// Holds the current IME options, including NO_EXTRACT_UI, so each return-type case below
		// keeps them while adding its action.
		int IME_FLAG_NO_EXTRACT_UI = this.mInputEditText.getImeOptions();

		// Codes outside 0..6 leave the mode constraints at 0.
		switch (this.mInputMode) {
		case kEditBoxInputModeAny:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT;
			break;
		case kEditBoxInputModeEmailAddr:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case kEditBoxInputModeNumeric:
			mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case kEditBoxInputModePhoneNumber:
			mInputModeContraints = InputType.TYPE_CLASS_PHONE;
			break;
		case kEditBoxInputModeUrl:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case kEditBoxInputModeDecimal:
			mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case kEditBoxInputModeSingleLine:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT;
			break;
		}

		if (this.mIsMultiline) {
			this.mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		this.mInputEditText.setInputType(this.mInputModeContraints| this.mInputFlagConstraints);

		// The password code sets a text class with a password variation; each other code sets a
		// single text flag. The input type is set again after this switch with the new flag value.
		switch (this.mInputFlag) {
		case kEditBoxInputFlagPassword:
			mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case kEditBoxInputFlagSensitive:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case kEditBoxInputFlagInitialCapsWord:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		case kEditBoxInputFlagInitialCapsSentence:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;
		case kEditBoxInputFlagInitialCapsAllCharacters:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		}

		this.mInputEditText.setInputType(this.mInputModeContraints| this.mInputFlagConstraints);

		switch (this.mReturnType) {
		case kKeyboardReturnTypeDefault:
			this.mInputEditText.setImeOptions(IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
			break;
		case kKeyboardReturnTypeDone:
			this.mInputEditText.setImeOptions(IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			break;
		case kKeyboardReturnTypeSend:
			this.mInputEditText.setImeOptions(IME_FLAG_NO_EXTRACT_UI	| EditorInfo.IME_ACTION_SEND);
			break;
		case kKeyboardReturnTypeSearch:
			this.mInputEditText.setImeOptions(IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
			break;
		case kKeyboardReturnTypeGo:
			this.mInputEditText.setImeOptions(IME_FLAG_NO_EXTRACT_UI| EditorInfo.IME_ACTION_GO);
			break;
		default:
			this.mInputEditText.setImeOptions(IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
			break;
		}

		// A max length of 0 or less installs no filter.
		if (this.mMaxLength > 0) {
			InputFilter[] array = new InputFilter[] { (new AdnNameLengthFilter(
					this.mMaxLength)) };
			this.mInputEditText.setFilters(array);
		}

		this.mInputEditText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Accepts any real IME action, or the unspecified action 0 when it comes
						// with a key-down event (action 0). A key-up event or a null event with
						// action 0 returns false.
						if (actionId != 0
							|| (actionId == 0 && event != null && event
									.getAction() == 0)) {
							Cocos2dxHelper.setEditTextDialogResult(
									mInputEditText.getText().toString(), true,true,null);
							mInputEditText.setTag("sended");
							closeKeyboard();
							return true;
						} else {
							return false;
						}
					}
				});

		this.mInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke forwards the whole current text tagged "changedA", so the engine
				// receives the live value and not only the final one.
				String ctext = s.toString();
				Log.e("ctext", "ctext length:"+ctext.length());
				Cocos2dxHelper.setEditTextDialogResult(ctext,
					true,true,"changedA");
			}
		});
	}
	
	/**
	 * Returns true only when a layer was found and closed; the removal itself is posted, so the
	 * layer is still attached when this returns. Any exception is printed and gives false.
	 */
	public static boolean closeEditKeyboard(){
		try{
			ViewGroup contentViewGroup = (ViewGroup)((Activity)Cocos2dxActivity.getContext()).findViewById(android.R.id.content);
			ViewGroup dialogLayer = (ViewGroup)contentViewGroup.findViewWithTag(TAG);
			if (dialogLayer != null){
				Cocos2dxEditBoxLayer editBoxLayer = (Cocos2dxEditBoxLayer)dialogLayer;
				editBoxLayer.closeKeyboard();
				removeSelf();
				return true;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	/* Tracks the visible window frame to detect the soft keyboard height and its dismissal. */
	@SuppressWarnings("deprecation")
	private OnGlobalLayoutListener onGlobalLayoutListener = new OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// The first two layout passes only advance the count; every later pass measures the
			// keyboard.
			if (mInitCount == 2) {
				Rect rect = new Rect();
				getWindowVisibleDisplayFrame(rect);
				// Root height minus the visible frame height, e.g. a 1920 root with a 1200-tall
				// visible frame gives 720. A zero difference is taken as the keyboard being
				// dismissed.
				int heightDiff = getRootView().getHeight()
						- (rect.bottom - rect.top);
				Log.e("heightDiff=", "" + heightDiff);
				if (heightDiff == 0) {
					Log.d("--", "keyboard dismiss");
					ViewTreeObserver obs = getViewTreeObserver();
					if (obs != null && obs.isAlive()) {
						// The older removal method name is used below API 16.
						if (Build.VERSION.SDK_INT < 16) {
							obs.removeGlobalOnLayoutListener(this);
						} else {
							obs.removeOnGlobalLayoutListener(this);
						}
					}
					mInitCount = 0;
				} else {
					// Only the first nonzero measurement reveals the text and cursor and records
					// the height.
					if (!mIsInitHeightDiff) {
						mIsInitHeightDiff = true;
						mInputEditText.setTextColor(mTextColor);
						mInputEditText.setCursorVisible(true);
						KEYBOARD_HEIGHT = heightDiff;
					}
				}
			} else {
				mInitCount++;
			}
		}
	};
	

	private void closeKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this.getContext()
				.getSystemService("input_method");
		// Hides the keyboard, then calls focus() on the result of Cocos2dxActivity.getContext(),
		// which is cast to Cocos2dxActivity.
		inputManager.hideSoftInputFromWindow(this.mInputEditText.getWindowToken(), 0);

		Cocos2dxActivity instance = (Cocos2dxActivity) Cocos2dxActivity
				.getContext();
		instance.focus();
	}

	@SuppressWarnings("unused")
	private float convertPixels2Dips(int size) {
		return size / this.mScaleFactor;
	}

	/**
	 * Rounds to the nearest pixel, e.g. 10.2 units at scale 2.0 gives round(20.4) = 20.
	 */
	private int convertDipsToPixels(float size) {
		return Math.round(this.mScaleFactor * size);
	}
	
	
	public static int getKeyboardHeight(){
		return KEYBOARD_HEIGHT;
	}

	private void openKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this.getContext()
				.getSystemService("input_method");
		inputManager.showSoftInput(this.mInputEditText,InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showEditText(Activity pContext, final String title,
			final String message, final int inputMode, final int inputFlag,
			final int returnType, final int maxLength,
			int x, int y, int w, int h, final int nFontColor) {
		// Stored first because removeSelf reads it.
		staticActivityRef = new WeakReference<Activity>(pContext);
		// removeSelf looks up the old layer now, before the new one is added with the same tag,
		// but removes it later on the UI queue; the two layers coexist briefly and only the old
		// one is removed.
		removeSelf();
		Cocos2dxEditBoxLayer editBoxlayer = new Cocos2dxEditBoxLayer(pContext,
				title, message, inputMode, inputFlag, returnType, maxLength,x, y, w, h,
				nFontColor);
		editBoxlayer.setTag(TAG);
		// -1 is MATCH_PARENT for both sides, so the layer covers the whole content area.
		pContext.addContentView(editBoxlayer, new ViewGroup.LayoutParams(-1, -1));
		// The keyboard is requested here and again in the constructor's posted task after layout.
		editBoxlayer.openKeyboard();
	}
	
	private static void removeSelf(){
		// A referent that has been collected makes this a no-op.
		Activity pContext = staticActivityRef.get();
		if (pContext != null){
			final ViewGroup contentViewGroup = (ViewGroup)pContext.findViewById(android.R.id.content);
			final ViewGroup oldEditBoxLayer = (ViewGroup)contentViewGroup.findViewWithTag(TAG);
			if (oldEditBoxLayer != null){
				// Posted so the listener and view removals run on the content view's message
				// queue.
				contentViewGroup.post(new Runnable() {
					@Override
					public void run() {
						ViewTreeObserver obs = oldEditBoxLayer.getViewTreeObserver();
						if (obs.isAlive()) {
							if (Build.VERSION.SDK_INT < 16) {
								obs.removeGlobalOnLayoutListener(((Cocos2dxEditBoxLayer) oldEditBoxLayer).onGlobalLayoutListener);
							} else {
								obs.removeOnGlobalLayoutListener(((Cocos2dxEditBoxLayer) oldEditBoxLayer).onGlobalLayoutListener);
							}
						}
						contentViewGroup.removeView(oldEditBoxLayer);
						oldEditBoxLayer.destroyDrawingCache();
					}
				});
			}
		}
	}
	
	public static void setEditBoxPosition(int x, int y){
		// Returns early when no edit box has ever been shown.
		if (staticActivityRef == null) {
			return;
		}
		Activity pContext = staticActivityRef.get();
		if (pContext != null){
			ViewGroup contentViewGroup = (ViewGroup)pContext.findViewById(android.R.id.content);
			final Cocos2dxEditBoxLayer editBoxLayer = (Cocos2dxEditBoxLayer)contentViewGroup.findViewWithTag(TAG);
			if (editBoxLayer != null){
				editBoxLayer.post(new Runnable() {
					@Override
					public void run() {
						// Both margins are recomputed with the constructor's padded-size formula;
						// unlike the constructor's posted task, this does not use the measured
						// height.
						LayoutParams params = (LayoutParams) editBoxLayer.mInputEditText.getLayoutParams();
						float leftLoc = x - editBoxLayer.mInputWidth/2; 
						Log.e(TAG, "leftMargin:"+leftLoc+" w:"+editBoxLayer.mInputWidth+" x:"+x);
						float bottomLoc = y - editBoxLayer.mInputHeight/2;
						
						params.leftMargin = editBoxLayer.convertDipsToPixels(leftLoc);
						params.bottomMargin = editBoxLayer.convertDipsToPixels(bottomLoc);
						editBoxLayer.mInputEditText.setLayoutParams(params);
					}
				});
			}
		}
	}

	/**
	 * Caps text length, halving the cap when IsChinese reports the existing or the incoming text
	 * as Chinese.
	 */
	public static class AdnNameLengthFilter implements InputFilter {
		private int nMax;

		public AdnNameLengthFilter(int paramInt) {
			this.nMax = paramInt;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Log.w("Android_12", "source(" + start + "," + end + ")="
					+ source + ",dest(" + dstart + "," + dend + ")=" + dest);

			int nRemain = this.nMax;
			if (IsChinese.isChinese(dest.toString())||IsChinese.isChinese(source.toString())){
				nRemain = this.nMax/2;
			}
			// The remaining room is the cap minus the dest text that is kept. E.g. nMax 10 with
			// Chinese text gives 5, a dest of length 3 with nothing replaced leaves 2, and typing
			// "abcd" then keeps "ab".
			nRemain -= (dest.length() - (dend - dstart));
			// Returning an empty string rejects the whole insertion; returning null below keeps
			// the source unchanged.
			if (nRemain <= 0) {
				return "";
			}
			if (nRemain >= end - start) {
				return null;
			}
			return source.subSequence(start, start + nRemain);
		}
	}
}
