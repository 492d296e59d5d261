/*
 * Hosts one FilterFragment for the "doc" extra and asks it to save its filter when the title-bar
 * OK item is tapped. A missing doc closes the activity at once. The fragment is looked up in
 * filter_content first, so one restored after recreation is reused rather than added a second
 * time. Saving happens in the fragment; this activity only logs the chosen filter name and ignores
 * repeat taps.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.os.Bundle;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.filter.FilterItem;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import butterknife.ButterKnife;

public class FilterActivity extends BaseActivity implements View.OnClickListener {
  private Doc doc;
  private int okButtonId;
  private FilterFragment filterFragment;
  private boolean fromMain;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_filter);
    ButterKnife.bind(this);

    doc = getIntent().getParcelableExtra("doc");
    fromMain = getIntent().getBooleanExtra("from_main", false);
    if (doc == null) {
      finish();
      return;
    }
    filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentById(R.id.filter_content);

    if (filterFragment == null) {
      filterFragment = FilterFragment.newInstanceFromDoc(doc,fromMain);
      getSupportFragmentManager().beginTransaction()
          .add(R.id.filter_content, filterFragment)
          .commit();
    }
    addTitleAction(R.drawable.abc_ic_back, this);
    // The returned id is the one onClick matches, because this item is created at run time.
    okButtonId = addTitleMenuItem(R.drawable.selector_ic_ok, this);
    setTitle("");
  }
  /**
   * Set on the first OK tap and never cleared, so later taps neither log analytics nor save again.
   */
  boolean done = false;
  @Override
  public void onClick(View v) {
    if (v.getId() == okButtonId) {
      LogUtil.logDebug(tag, "btnDoneId");
      if (filterFragment != null && !done) {
        FilterItem item = filterFragment.getCurrentFilter();
        Analytics.getInstance().trackEvent("cemera_single_filtersure", new AnalyticsObject("cemera_single_filtersure", item.name.toLowerCase()));
        done = true;
        filterFragment.saveFilter();
      }
    } else if (v.getId() == R.id.iv_back){
      Analytics.getInstance().trackEvent("cemera_single_filterback");
      finish();
    }
  }
}
