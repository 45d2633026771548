/*
 * Screen for real-name verification: it collects a name, an ID number and a card number, and
 * offers a popup for choosing the card type. Submit sends the trimmed fields, the chosen card type
 * and the RNSupporter from the launching intent to the presenter. The presenter later calls
 * onAuthenticationComplete with the outcome. The panType field is shared by the popup handlers and
 * the submit handler. Whether an RNSupporter is present decides if a success completes a pending
 * login or only marks the current user as verified.
 */
package com.zalvenex.sdk.common.ui.realname;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvenex.sdk.common.ui.realname.mvp.RealNameDataImpl;
import com.zalvenex.sdk.common.ui.realname.mvp.RealNamePresenter;
import com.zalvenex.sdk.common.ui.realname.mvp.RealNameView;
import com.zalvenex.sdk.loginpart.ui.activity.LoginPartBaseActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends LoginPartBaseActivity<RealNamePresenter> implements RealNameView {
    /**
     * Read from the "supporter" intent extra and may be null, which on success selects the branch
     * that only marks the current user as verified.
     */
    private RNSupporter rns;
    private Button robustRealnameSubmit;
    private EditText realnameName,realnameCertno,realnamePan;
    private TextView realnamePanSelect;
    /**
     * Card type sent on submit, only ever "DEBIT" or "CREDIT"; defaults to DEBIT so a submit
     * without opening the popup sends debit.
     */
    private String panType="DEBIT";
    private String source_page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_realname_layout"));
        rns = (RNSupporter) getIntent().getSerializableExtra("supporter");

        robustRealnameSubmit = findViewById(IdentifierUtil.getId("robust_realname_submit"));
        realnameName = findViewById(IdentifierUtil.getId("robust_realname_name"));
        realnameCertno = findViewById(IdentifierUtil.getId("robust_realname_certno"));
        realnamePan = findViewById(IdentifierUtil.getId("robust_realname_pan"));
        realnamePanSelect = findViewById(IdentifierUtil.getId("robust_realname_pan_select"));

        realnamePanSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label stays hidden while the popup is open, and the popup's dismiss listener
                // shows it again.
                realnamePanSelect.setVisibility(View.INVISIBLE);
                showPanTypeSelect();
            }
        });

        robustRealnameSubmit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The cert type is always "01"; no field is validated here, so blank inputs reach
                // the presenter as empty strings.
                getPresenter().realNameAuthenticationSyn(rns,
                        getEditextString(realnameName),getEditextString(realnameCertno),"01",getEditextString(realnamePan),panType);
            }
        });
        // The initial label matches the DEBIT default of panType.
        realnamePanSelect.setText("借记卡");
    }

    private void showPanTypeSelect(){
        View contentView = LayoutInflater.from(this).inflate(IdentifierUtil.getLayoutId("robust_realname_pantype_window_layout"),null);
        TextView panType1 = contentView.findViewById(IdentifierUtil.getId("robust_rname_pan_type1"));
        TextView panType2 = contentView.findViewById(IdentifierUtil.getId("robust_rname_pan_type2"));
        // A new popup is built on every tap; each popup's click handlers close over that popup so
        // they dismiss it.
        final PopupWindow popWnd = new PopupWindow(this);
        popWnd.setContentView(contentView);
        popWnd.setBackgroundDrawable(
                getResources().getDrawable(IdentifierUtil.getDrawableId("robust_realname_card_pull_bg")));
        // Sizes are in dp converted to pixels; at a display density of 2.0, 60.66dp becomes 121.32
        // and the int cast truncates it to 121 px.
        popWnd.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60.66f,getResources().getDisplayMetrics()));
        popWnd.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,62f,getResources().getDisplayMetrics()));


        popWnd.setClippingEnabled(true);
        // 设置允许在外点击消失
        popWnd.setOutsideTouchable(true);

        // The negative y offset (-58 px at density 2.0) lifts the popup up from the anchor's
        // bottom edge so it covers the hidden label.
        popWnd.showAsDropDown(realnamePanSelect,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,-29f,getResources().getDisplayMetrics()));
        panType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panType ="DEBIT";
                realnamePanSelect.setText("借记卡");
                popWnd.dismiss();
            }
        });
        panType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panType ="CREDIT";
                realnamePanSelect.setText("信用卡");
                popWnd.dismiss();
            }
        });
        // Runs for every dismissal, whether from picking a type or touching outside, so the label
        // always reappears.
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                realnamePanSelect.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected RealNamePresenter entrustPresenter() {
        return new RealNamePresenter(this, new RealNameDataImpl());
    }

    /**
     * Null-safe; a missing view yields an empty string, and surrounding whitespace is removed, so
     * "  1234 " becomes "1234".
     */
    private String getEditextString(EditText et){
        return et!=null?et.getText().toString().trim():"";
    }


    @Override
    public void toPrePage() {

    }

    @Override
    public String[] getSence() {
        return new String[0];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAuthenticationComplete(RNSupporter rns,boolean result,String desc) {
        if(result&&rns!=null){
            try {
                // Hands the supporter's code and its data, parsed as JSON, to the login model; if
                // parsing fails the error is only printed, and this branch neither shows a toast
                // nor finishes the activity.
                getPresenter().getData().getLoginModel().loginCompelete(rns.getCode(),new JSONObject(rns.getData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(result&&rns==null){
            // Updates only the locally held current user before closing with a success toast.
            getLoginModel().getCurrentUser().setUser_real(true);
            Toast.makeText(this,"认证成功",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            // The presenter's message is appended after the fixed failure text.
            Toast.makeText(this,"认证失败-"+desc,Toast.LENGTH_SHORT).show();
            finish();
        }


    }
}
