/*
 * Maps layout resource ids to data-binding classes. The static block fills a shared SparseIntArray
 * from eight R.layout ids to the local constants 1 to 8. getDataBinder looks up the local constant
 * for the requested layout, checks the root view's tag against the one tag string expected for
 * that layout, and builds the matching binding class. collectDependencies adds the base-adapters
 * mapper so its layouts are also resolved.
 */
package com.daltetix.consultation;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateListItemBindingImpl;
import unnamed.DaysItemBindingImpl;
import unnamed.FragmentAddLeaveBindingImpl;
import unnamed.FragmentManageAvailabilityBindingImpl;
import unnamed.SlotListItemBindingImpl;
import unnamed.TabsBindingImpl;
import unnamed.ToolbarBindingImpl;
import unnamed.UpcomingConsultationListItemBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_DATELISTITEM = 1;

  private static final int LAYOUT_DAYSITEM = 2;

  private static final int LAYOUT_FRAGMENTADDLEAVE = 3;

  private static final int LAYOUT_FRAGMENTMANAGEAVAILABILITY = 4;

  private static final int LAYOUT_SLOTLISTITEM = 5;

  private static final int LAYOUT_TABS = 6;

  private static final int LAYOUT_TOOLBAR = 7;

  private static final int LAYOUT_UPCOMINGCONSULTATIONLISTITEM = 8;

  /**
   * The capacity of 8 matches the eight entries put in the static block below. The table is filled
   * once, when the class loads.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date_list_item, LAYOUT_DATELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.days_item, LAYOUT_DAYSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_leave, LAYOUT_FRAGMENTADDLEAVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manage_availability, LAYOUT_FRAGMENTMANAGEAVAILABILITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slot_list_item, LAYOUT_SLOTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tabs, LAYOUT_TABS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, LAYOUT_TOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.upcoming_consultation_list_item, LAYOUT_UPCOMINGCONSULTATIONLISTITEM);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependency mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A layout id that is not in the table gives 0, which skips the switch and falls through to
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag records which layout file the view was inflated from, so a view without a tag
      // cannot be matched to a binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DATELISTITEM: {
          // Only this exact tag is accepted. A tagged view whose tag names any other layout throws
          // IllegalArgumentException instead of returning null.
          if("layout/date_list_item_0".equals(tag)) {
            return new DateListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for date_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DAYSITEM: {
          if("layout/days_item_0".equals(tag)) {
            return new DaysItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for days_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDLEAVE: {
          if("layout/fragment_add_leave_0".equals(tag)) {
            return new FragmentAddLeaveBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_leave is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMANAGEAVAILABILITY: {
          if("layout/fragment_manage_availability_0".equals(tag)) {
            return new FragmentManageAvailabilityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_manage_availability is invalid. Received: " + tag);
        }
        case  LAYOUT_SLOTLISTITEM: {
          if("layout/slot_list_item_0".equals(tag)) {
            return new SlotListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for slot_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TABS: {
          // The tabs and toolbar cases expect a tag starting with "layout-v21/" rather than
          // "layout/", so those views must be inflated from that resource variant.
          if("layout-v21/tabs_0".equals(tag)) {
            return new TabsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tabs is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAR: {
          if("layout-v21/toolbar_0".equals(tag)) {
            return new ToolbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_UPCOMINGCONSULTATIONLISTITEM: {
          if("layout/upcoming_consultation_list_item_0".equals(tag)) {
            return new UpcomingConsultationListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for upcoming_consultation_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, meaning the layout id is not registered in this
    // mapper.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. No case here builds a binding from several views, so
      // a registered layout with a tagged view still ends in null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
