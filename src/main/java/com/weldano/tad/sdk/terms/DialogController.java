/*
 * Builds the whole view tree of a terms or alert dialog in code and fills it from settings stored
 * before the dialog appears. DialogParams.apply calls the setters first; TermsDialog.onCreate then
 * calls installContent. installContent creates the views in createView and finds them again by
 * their numeric ids in setupViews. Button clicks go through the shared ButtonClickHandler to the
 * messages that setButton prepares for DialogButtonHandler.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogController
{
    // -----------------------------------------------------
    // Member Variables
    // -----------------------------------------------------
    TermsDialog dialogInterface;

    private Window window;
    private ImageView iconView;
    private TextView titleView;
    private Drawable icon;
    private CharSequence title;

    /**
     * Zero until createView reads the display metrics, so dpToPx gives 0 if called before then.
     */
    private float density;
    /**
     * Set from DialogParams.view; when present it is added to the title bar and the title and icon
     * are not applied.
     */
    private View customView;
    private CharSequence message;
    DialogButtonHandler buttonHandler;
    /**
     * Set from the builder's setView; shown in its own fixed-size scroller below the message.
     */
    private View bodyView;
    private TextView messageView;
    /**
     * The builder's footer view; when set it replaces the built-in button bar, and buttons come
     * from the positiveButton and negativeButton fields.
     */
    private View customPanel;
    /**
     * One instance serves both buttons; it tells them apart by comparing the clicked view with
     * positiveButton and negativeButton.
     */
    View.OnClickListener buttonClickListener = new ButtonClickHandler(this);
    Button positiveButton;
    private CharSequence positiveText;
    /**
     * Null when neither a listener nor a message was given, in which case a click dismisses the
     * dialog.
     */
    Message positiveMessage;
    Button negativeButton;
    private CharSequence negativeText;
    Message negativeMessage;
    private View.OnClickListener messageClickListener;
    /**
     * Null until installContent, which falls back to Alert.
     */
    DialogType type;
	

    public DialogController(Context context, TermsDialog dialog, Window window) {
    	this.dialogInterface = dialog;
    	this.window = window;
        this.buttonHandler = new DialogButtonHandler(dialog);
    }

    private void styleButton(Button button) {
    	// The cast needs the button to sit in a LinearLayout, which holds for the built-in button
    	// bar, the only place this is called from.
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
    	params.gravity = Gravity.CENTER_HORIZONTAL;
    	// Called only when exactly one built-in button is visible; a weight of 0.5 keeps that
    	// button from filling the whole bar.
    	params.weight = 0.5f;
    	button.setLayoutParams(params);
    }
    
    private boolean setupTitlePanel(LinearLayout titleBar) {
        boolean hasTitle = true;

        // The custom view is appended after the icon and title views that createView placed in the
        // bar, and the title bar stays visible.
        if (customView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleBar.addView(customView, params);
        } else {
        	// Id 2 matches the icon view created in createView; iconView stays null when the
        	// custom view path is taken.
        	this.iconView = (ImageView) window.findViewById(2);
        	if (icon != null) {
        		iconView.setImageDrawable(icon);
        	}

        	if (!TextUtils.isEmpty(title)) {
        		// titleView is assigned only here, so setTitle updates the screen only when a
        		// non-empty title was present at install time.
        		this.titleView = (TextView) window.findViewById(3);
        		this.titleView.setText(title);
            
        		if (type != null) {
        			switch ( type ) {
                    case TermsAggreement :
                        titleView.setBackgroundColor(Color.DKGRAY);
                        break;
                    default:
                    	break;
        			}
        		}
        	} else {
        		// With no title and no custom view, the bar is removed from layout so it takes no
        		// space.
        		titleBar.setVisibility(View.GONE);
        		hasTitle = false;
        	}
        }
        return hasTitle;
    }
    
    private boolean setupMessage(TextView messageTextView) {
        boolean hasMessage = false;
        
        if (message != null) {
        	hasMessage = true;
            messageTextView.setText(message);
            
            if (messageClickListener != null) {
            	messageTextView.setOnClickListener(messageClickListener);
            }
            
            // type cannot be null here, because installContent sets it to Alert before setupViews
            // runs.
            switch (type) {
            case TermsAggreement:
            	// Terms text is laid out flush with gray text on a clear background, replacing the
            	// centered black-on-white default from createView.
            	messageTextView.setGravity(Gravity.FILL);
            	messageTextView.setBackgroundColor(Color.TRANSPARENT);
            	messageTextView.setTextColor(Color.LTGRAY);
            	break;
            default:
            	break;
            }
        }
        else {
        	// GONE hides the text view; the surrounding scroller stays in the layout with its
        	// weight.
        	messageTextView.setVisibility(View.GONE);
        }
        
        return hasMessage;
    }
    
    /**
     * The view ids set here (1, 2, 3, 4, 6, 7, 8, 16, 17) are how setupViews, setupTitlePanel,
     * setupButtons and setupMessage find these views after setContentView.
     */
    private View createView() {
    	final Context context = window.getContext();
    	// density must be set before the first dpToPx call below.
    	density = context.getResources().getDisplayMetrics().density;
    	
    	final LinearLayout contentRoot = new LinearLayout(context);
    	contentRoot.setId(16);
    	contentRoot.setOrientation(LinearLayout.VERTICAL);
    	contentRoot.setGravity(Gravity.CENTER);
    	contentRoot.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
    	
    	LinearLayout titleBar = new LinearLayout(context);
    	titleBar.setId(1);
    	titleBar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    	titleBar.setOrientation(LinearLayout.HORIZONTAL);
    	titleBar.setBackgroundColor(Color.BLACK);
    	
    	ImageView iconView = new ImageView(context);
    	iconView.setId(2);
    	titleBar.addView(iconView);
    	
    	TextView titleView = new TextView(context);
    	titleView.setId(3);
    	titleView.setBackgroundColor(Color.TRANSPARENT);
    	titleView.setTextColor(Color.WHITE);
    	titleView.setTextSize(15f);
    	titleView.setGravity(Gravity.CENTER);
    	// Title row height: with density 3.0, dpToPx(30) = 30 * 3.0 / 1.5 = 60 px.
    	titleBar.addView(titleView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    dpToPx(30)));

    	contentRoot.addView(titleBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

    	messageView = new TextView(context);
    	ScrollView scroller = new ScrollView(context);
    	messageView.setId(4);
    	messageView.setTextColor(Color.BLACK);
    	messageView.setBackgroundColor(Color.WHITE);
    	messageView.setPadding(10, 10, 10, 10);
    	messageView.setGravity(Gravity.CENTER);
    	messageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	messageView.setClickable(true);
    	messageView.setFocusableInTouchMode(true);
    	messageView.setVerticalScrollBarEnabled(true);
    	scroller.addView(messageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
    	
        // Weight 0.5 with FILL_PARENT height lets the message scroller share the remaining height
        // in the vertical root.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 0.5f);
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;

        contentRoot.addView(scroller, layoutParams);
        
        if(bodyView!=null) {
    		ScrollView scrollSub = new ScrollView(context);
    		// Wrapping the body view in its own ScrollView lets a tall body scroll inside the
    		// fixed 450 by 270 dp box.
    		scrollSub.addView(bodyView);
    		bodyView.setId(17);
    		contentRoot.addView(scrollSub, new LinearLayout.LayoutParams(
                    dpToPx(450),
                    dpToPx(270)));
        }
        
        View buttonRoot;
        if (customPanel == null) {
        	LinearLayout buttonBar = new LinearLayout(context);
        	buttonBar.setId(6);
        	buttonBar.setBackgroundColor(Color.GRAY);
        	buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        	buttonBar.setGravity(Gravity.CENTER);
        	buttonBar.setPadding(5, 5, 5, 5);
        	
        	// Both buttons are always created here; setupButtons hides the ones without text.
        	Button buttonPos = new Button(context);
        	buttonPos.setPadding(50, 0, 50, 0);
        	buttonPos.setId(7);
        	
    		Button buttonNeg = new Button(context);
    		buttonNeg.setId(8);
    		buttonNeg.setPadding(50, 0, 50, 0);
    		
    		buttonBar.addView(buttonPos);
    		buttonBar.addView(buttonNeg);
    		buttonRoot = buttonBar;
        }
        else {
        	// The caller's panel is added as is; its buttons must be supplied separately through
        	// the positiveButton and negativeButton fields for clicks to be wired.
        	buttonRoot = customPanel;
        }
        
        contentRoot.addView(buttonRoot, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        
        return contentRoot;
    }
    
    private void setupViews() {
        LinearLayout topPanel = (LinearLayout) window.findViewById(1);
        // Each setup step relies on setContentView having run, since findViewById searches the
        // installed content.
        setupTitlePanel(topPanel);
        
        TextView messageTextView = (TextView) window.findViewById(4);
        setupMessage(messageTextView);

        setupButtons();
    }
    
    private boolean setupButtons() {
        boolean hasButton = true;
        int whichButtons = 0;
        int buttonCount = 0;
    	
        // 고정적으로 보여줘야 할 Buttons
        if (customPanel == null) {
        	this.positiveButton = (Button) window.findViewById(7);
        	// An empty or null positive text hides the button, so a message set for it has no way
        	// to be triggered.
        	if (TextUtils.isEmpty(positiveText)) {
        		positiveButton.setVisibility(View.GONE);
	        } 
	        else {
	        	positiveButton.setOnClickListener(buttonClickListener);
	        	positiveButton.setText(positiveText);
	        	positiveButton.setVisibility(View.VISIBLE);
	        	// Bit 1 marks positive and bit 2 marks negative; for example, only negative text
	        	// gives whichButtons 2 and buttonCount 1.
	        	whichButtons = whichButtons | 1;
	        	buttonCount++;
	        }
        	this.negativeButton = (Button) window.findViewById(8);
	        if (TextUtils.isEmpty(negativeText)) {
	        	negativeButton.setVisibility(View.GONE);
	        } 
	        else {
	        	negativeButton.setOnClickListener(buttonClickListener);
	        	negativeButton.setText(negativeText);
	        	negativeButton.setVisibility(View.VISIBLE);
	        	whichButtons = whichButtons | 2;
	        	buttonCount++;
	        }
        
	        if (whichButtons == 1) {
	        	styleButton(positiveButton);
	        }
	        else if (whichButtons == 2){
	        	styleButton(negativeButton);
	        }
        } 
        else {
        	// These button objects come from DialogParams.apply; they are not looked up by id and
        	// their text is not touched here.
        	if (positiveButton != null) {
        		positiveButton.setOnClickListener(buttonClickListener);
        		whichButtons = whichButtons | 1;
        		buttonCount++;
        	}
        	if (negativeButton != null) {
        		negativeButton.setOnClickListener(buttonClickListener);
        		negativeButton.setVisibility(View.VISIBLE);
        		whichButtons = whichButtons | 2;
        		buttonCount++;
	        }
        }
        
        // fewer than two buttons: paint the whole dialog white
        if (buttonCount < 2) {
        	// Id 16 is the root LinearLayout built in createView.
        	final LinearLayout root = (LinearLayout) window.findViewById(16);
        	root.setBackgroundColor(Color.WHITE);
        }

        if (whichButtons == 0) {
            hasButton = false;
        }
        
        return hasButton;
    }
    
    public int dpToPx(int dp) {
    	// Scales against a density of 1.5 instead of 1.0: at density 1.5, 450 dp gives 450 px; at
    	// density 2.0, it gives 600 px.
    	return (int) (dp * density / 1.5f);
    }
	
	/**
	 * 1. 다이얼로그 창에 basic layout을 제공한다
	 * 2. 각 창에 필요한 리소스를 입력하여 UI를 구성한다.
	 */
	public void installContent() {
		// Defaulting here means a dialog built without setType behaves as an alert and does not
		// intercept the back key.
		if (this.type == null) {
			this.type = DialogType.Alert;
		}

	    // requestFeature has to come before setContentView, or Android throws.
	    window.requestFeature(Window.FEATURE_NO_TITLE);
	    
	    // This flag keeps the focusable dialog window from interacting with the input method, so
	    // it can sit above a keyboard.
	    window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	    window.setContentView(createView());
		
		// Runs after setContentView because the setup methods look views up in the installed
		// content.
		setupViews();
	}
	
    /**
     * Set the text and listener of a dialog button.
     * 
     * @param whichButton Which button to set the listener on, can be one of
     *            {@link DialogInterface#BUTTON_POSITIVE} or {@link DialogInterface#BUTTON_NEGATIVE}
     * @param text The text to display in the button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @param msg The {@link Message} to be sent when button is clicked.
     * 
     * @see DialogInterface.OnClickListener
     */
    public void setButton(int whichButton, CharSequence text,
    					DialogInterface.OnClickListener listener, Message msg) {
        
    	// Without an explicit message, the listener is wrapped as a message to buttonHandler with
    	// what = whichButton. DialogButtonHandler later calls the listener with that constant.
    	if (msg == null && listener != null) {
            msg = buttonHandler.obtainMessage(whichButton, listener);
        }
        
        switch (whichButton) {
        case DialogInterface.BUTTON_POSITIVE:
        	this.positiveText = text;
        	// A later call for the same button replaces both text and message; DialogParams relies
        	// on this when it passes explicit buttons with null text.
        	this.positiveMessage = msg;
            break;
        case DialogInterface.BUTTON_NEGATIVE:
        	this.negativeText = text;
        	this.negativeMessage = msg;
            break;
        default:
            // Only the positive and negative constants are accepted; for example, BUTTON_NEUTRAL
            // throws here.
            throw new IllegalArgumentException("Button does not exist");
        }
    }
    
    public void setIcon(Drawable icon) {
    	this.icon = icon;
        // Before installContent, iconView is null and the icon is only stored; a null icon never
        // clears an image already shown.
        if (iconView != null) {
            if (icon != null) {
            	iconView.setImageDrawable(icon);
            }
        }
    }
    
    public void setMessageClickListener(View.OnClickListener messageClickListener) {
    	this.messageClickListener = messageClickListener;
    }
    
    public void setCustomView(View view) {
        customView = view;
    }
    
    /**
     * 다이얼로그 타입 설정.
     * @param type
     */
    public void setType(DialogType type) {
    	this.type = type;
    }
    
    public void setTitle(CharSequence title) {
    	this.title = title;
        if (titleView != null) {
        	titleView.setText(this.title);
        }
    }
    
    /**
     * 해당 팝업창이 back key 입력에 의해 강제 종료할 수 없도록 함.
     */
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		boolean result = false;		
    	// Called from TermsDialog.onKeyUp; a true result stops the default back handling.
    	if (type != null && keyCode == KeyEvent.KEYCODE_BACK) {
    		switch (type) {
    		case TermsAggreement:
    			{
    				// For terms agreement, back does not close the dialog; it opens a notice
    				// asking the user to choose. That notice has no type, so it becomes an Alert
    				// and its own back key is not intercepted.
    				result = true;
    				DialogBuilder builder = new DialogBuilder(window.getContext());
    		        builder.setTitle("T ad 이용동의 안내")
    		        		.setMessage("동의 여부를 선택해 주시기 바랍니다")
    		        		.setPositiveButtonText("확인", null);
    		        builder.show();
    			}
    			break;
    		default:
    			break;
    		}
    	}
	    return result;
	}
	
    public void setBodyView(View bodyView) {
    	this.bodyView = bodyView;
    }
	
    public void setMessage(CharSequence message) {
    	this.message = message;
        // messageView exists once createView has run, so later calls update the shown text
        // directly.
        if (messageView != null) {
        	messageView.setText(message);
        }
    }
    
    public void setCustomPanel(View customPanel) {
        this.customPanel = customPanel;
    }


}
