package love.bokeh.photoeditor.textviewBubble;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import love.bokeh.photoeditor.R;

/**
 * Text input for the text bubble. Done hands the text and the bubble to the callback and closes.
 */
public class BubbleInputDialog extends Dialog {
    private EditText etBubbleInput;
    private TextView bubbleTextView;
    private CompleteCallBack mCompleteCallBack;

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String str);
    }

    public BubbleInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bubble_input_dialog);
        etBubbleInput = (EditText) findViewById(R.id.etBubbleInput);
        Button btnBubbleDone = (Button) findViewById(R.id.btnBubbleDone);
        btnBubbleDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCompleteCallBack.onComplete(bubbleTextView, etBubbleInput.getText().toString());
                dismiss();
            }
        });
    }

    /**
     * Keeps the bubble for the callback and starts the field from its current text.
     */
    public void setBubbleTextView(TextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        etBubbleInput.setText(bubbleTextView.getText());
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        mCompleteCallBack = completeCallBack;
    }
}
