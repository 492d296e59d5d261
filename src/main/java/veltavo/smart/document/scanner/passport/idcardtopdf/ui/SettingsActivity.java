/*
 * Shows the current PDF page size and margin from PdfConfig and two switches kept in
 * AppPreferences, and opens dialogs that change the PDF settings. ButterKnife binds the views and
 * click handlers in onCreate. initViews then fills the texts and switch states and attaches the
 * switch listeners. The size and margin dialogs report a pick through onItemClick, which re-runs
 * initViews to refresh the texts, tracks the new value and dismisses the dialog. Analytics events
 * are sent for showing and leaving the page, for the about row, for the notification switch and
 * for each pick.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.MarginDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.PageSizeAdapter;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.PdfSizeDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Implements both dialog listener interfaces so that it can pass itself to the setListener of
 * either dialog.
 */
public class SettingsActivity extends BaseActivity implements PageSizeAdapter.OnItemClickListener, MarginDialog.MarginDialogListener {
    @BindView(R.id.size)
    TextView mSize;
    @BindView(R.id.marginse)
    TextView mMarginse;
    @BindView(R.id.smart_crop_switch)
    SwitchCompat mSmartCropSwitch;
    @BindView(R.id.notification_bar_switch)
    SwitchCompat notificationBarSwitch;
    /**
     * Set when its row is clicked and cleared in onItemClick. A non-null value marks the dialog
     * that onItemClick will track and dismiss.
     */
    private PdfSizeDialog sizeDialog;
    private MarginDialog marginDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding has to happen before initViews, which reads the bound views and attaches
        // listeners to them.
        ButterKnife.bind(this);
        // The back action closes the activity.
        addTitleAction(R.drawable.abc_ic_back,  v -> onBackClick(v));
        setTitle(R.string.settings);
        setTitleFontSize(26);
        setTitleTextBold(true);
        initViews();
        Analytics.getInstance().trackEvent("settings_page_show");
    }

    private void onBackClick(View view) {
        // finish only schedules the close, so the tracking call after it still runs.
        finish();
        Analytics.getInstance().trackEvent("settings_page_back");
    }

    private void initViews() {
        // Reads PdfConfig each time, so after a pick the re-run shows the new value in the
        // R.string.pdfsize format.
        mSize.setText(String.format(getResources().getString(R.string.pdfsize), PdfConfig.getSizeConfig().pageSize));
        mMarginse.setText(String.format(getResources().getString(R.string.pdfmarginse), PdfConfig.getMarginConfig().margin));
        // A key that was never stored gives true for smart crop here and false for the
        // notification bar below.
        mSmartCropSwitch.setChecked(AppPreferences.getInstance().getBoolean("open_smart_crop", true));
        // The state is restored before the listener is attached, so the first call does not fire
        // it. On later calls from onItemClick the stored value equals the switch, because the
        // listener writes every change, and CompoundButton only notifies on a change.
        mSmartCropSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.logDebug(tag, "isChecked:" + isChecked);
                // Each toggle is stored under the same key that initViews reads.
                AppPreferences.getInstance().putBoolean("open_smart_crop", isChecked);
            }
        });
        notificationBarSwitch.setChecked(AppPreferences.getInstance().getBoolean("notification_bar", false));
        notificationBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.logDebug(tag, "isChecked:" + isChecked);
                // Shows or cancels the notification through the application object first, then
                // stores the new state.
                if (isChecked) {
                    LeApplication.getInstance().showNotification();
                    Analytics.getInstance().trackEvent("settings_notification_open");
                } else {
                    LeApplication.getInstance().cancelNotification();
                    Analytics.getInstance().trackEvent("settings_notification_close");
                }
                AppPreferences.getInstance().putBoolean("notification_bar", isChecked);
            }
        });
    }

    @OnClick(R.id.settings_about)
    void forwardAboutPage() {
        startActivity(new Intent(this, AboutActivity.class));
        Analytics.getInstance().trackEvent("settings_page_aboutus");
    }

    @OnClick(R.id.pdf_size)
    void forwarSizepage() {
        // A new dialog is built on each click and replaces any earlier reference in the field.
        sizeDialog = new PdfSizeDialog(this, R.style.LeDialog);
        sizeDialog.setListener(this);
        sizeDialog.show();
    }

    @OnClick(R.id.pdf_marginse)
    void forwarMarginsePage() {
        // The same pattern as the size row, using the margin dialog and its field.
        marginDialog = new MarginDialog(this, R.style.LeDialog);
        marginDialog.setListener(this);
        marginDialog.show();
    }

    /**
     * Shared by the size and margin dialogs. A dialog field is cleared once it is dismissed here,
     * so only the dialog that was picked from gets its event tracked.
     */
    @Override
    public void onItemClick(int position) {
        initViews();
        if (null != sizeDialog) {
            Analytics.getInstance().trackEvent("settings_page_size", new AnalyticsObject("settings_page_size", PdfConfig.getSizeConfig().pageSize));
            sizeDialog.dismiss();
            sizeDialog = null;
        }
        if (null != marginDialog) {
            Analytics.getInstance().trackEvent("settings_page_margin", new AnalyticsObject("settings_page_margin", PdfConfig.getMarginConfig().margin));
            marginDialog.dismiss();
            marginDialog = null;
        }
    }
}
