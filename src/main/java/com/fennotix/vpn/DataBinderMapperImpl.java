/*
 * Maps Android layout resource ids and root view tags to generated binding classes for this app's
 * twenty-three layouts. getDataBinder first turns a resource id into a small local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the exact
 * "layout/<name>_0" string before building the matching binding. getLayoutId goes the other way,
 * from tag to resource id through InnerLayoutIdLookup, and convertBrIdToString turns variable ids
 * into names. Unknown ids or tags give null or 0 rather than an error, and collectDependencies
 * hands back one further mapper for the base-adapters library.
 */
package com.fennotix.vpn;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennotix.vpn.databinding.ActivityAboutBindingImpl;
import com.fennotix.vpn.databinding.ActivityAgentinfoBindingImpl;
import com.fennotix.vpn.databinding.ActivityAgrementBindingImpl;
import com.fennotix.vpn.databinding.ActivityFindPasswordBindingImpl;
import com.fennotix.vpn.databinding.ActivityHelpinfoBindingImpl;
import com.fennotix.vpn.databinding.ActivityHelplistBindingImpl;
import com.fennotix.vpn.databinding.ActivityLoginBindingImpl;
import com.fennotix.vpn.databinding.ActivityUpdateNetsetingBindingImpl;
import com.fennotix.vpn.databinding.ActivityUpdatePwdBindingImpl;
import com.fennotix.vpn.databinding.ActivityUserinfoBindingImpl;
import com.fennotix.vpn.databinding.ActivityWebviewBindingImpl;
import com.fennotix.vpn.databinding.ActivityWelcomeBindingImpl;
import com.fennotix.vpn.databinding.ActivityWorkorderAddBindingImpl;
import com.fennotix.vpn.databinding.ActivityWorkorderinfoBindingImpl;
import com.fennotix.vpn.databinding.ActivityWorkorderlistBindingImpl;
import com.fennotix.vpn.databinding.LayoutDialogHelpBindingImpl;
import com.fennotix.vpn.databinding.LayoutGuilderBindingImpl;
import com.fennotix.vpn.databinding.LayoutLoginBindingImpl;
import com.fennotix.vpn.databinding.LayoutLoginHeaderBindingImpl;
import com.fennotix.vpn.databinding.LayoutRegisterBindingImpl;
import com.fennotix.vpn.databinding.LayoutWelcomeBindingImpl;
import com.fennotix.vpn.databinding.NewActivityMainBindingImpl;
import com.fennotix.vpn.databinding.PopWindowEditextBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local ids run from 1 to 23 with 0 left unused, because SparseIntArray.get returns 0 for a
   * missing key and getDataBinder reads that 0 as "not one of this mapper's layouts".
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYAGENTINFO = 2;

  private static final int LAYOUT_ACTIVITYAGREMENT = 3;

  private static final int LAYOUT_ACTIVITYFINDPASSWORD = 4;

  private static final int LAYOUT_ACTIVITYHELPINFO = 5;

  private static final int LAYOUT_ACTIVITYHELPLIST = 6;

  private static final int LAYOUT_ACTIVITYLOGIN = 7;

  private static final int LAYOUT_ACTIVITYUPDATENETSETING = 8;

  private static final int LAYOUT_ACTIVITYUPDATEPWD = 9;

  private static final int LAYOUT_ACTIVITYUSERINFO = 10;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 11;

  private static final int LAYOUT_ACTIVITYWELCOME = 12;

  private static final int LAYOUT_ACTIVITYWORKORDERADD = 13;

  private static final int LAYOUT_ACTIVITYWORKORDERINFO = 14;

  private static final int LAYOUT_ACTIVITYWORKORDERLIST = 15;

  private static final int LAYOUT_LAYOUTDIALOGHELP = 16;

  private static final int LAYOUT_LAYOUTGUILDER = 17;

  private static final int LAYOUT_LAYOUTLOGIN = 18;

  private static final int LAYOUT_LAYOUTLOGINHEADER = 19;

  private static final int LAYOUT_LAYOUTREGISTER = 20;

  private static final int LAYOUT_LAYOUTWELCOME = 21;

  private static final int LAYOUT_NEWACTIVITYMAIN = 22;

  private static final int LAYOUT_POPWINDOWEDITEXT = 23;

  /**
   * Keyed by R.layout id, with the local constant as the value that drives the switch in
   * getDataBinder; the capacity matches the 23 entries added below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // Each layout registered here also needs a case in the switch and a tag entry in
    // InnerLayoutIdLookup. A layout added here without a case makes getDataBinder return null for
    // it. A tag entry added without a registration here lets getLayoutId return an id for which
    // getDataBinder gives null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_agentinfo, LAYOUT_ACTIVITYAGENTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_agrement, LAYOUT_ACTIVITYAGREMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_password, LAYOUT_ACTIVITYFINDPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_helpinfo, LAYOUT_ACTIVITYHELPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_helplist, LAYOUT_ACTIVITYHELPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_netseting, LAYOUT_ACTIVITYUPDATENETSETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_pwd, LAYOUT_ACTIVITYUPDATEPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_userinfo, LAYOUT_ACTIVITYUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_workorder_add, LAYOUT_ACTIVITYWORKORDERADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_workorderinfo, LAYOUT_ACTIVITYWORKORDERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_workorderlist, LAYOUT_ACTIVITYWORKORDERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dialog_help, LAYOUT_LAYOUTDIALOGHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_guilder, LAYOUT_LAYOUTGUILDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_login, LAYOUT_LAYOUTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_login_header, LAYOUT_LAYOUTLOGINHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_register, LAYOUT_LAYOUTREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_welcome, LAYOUT_LAYOUTWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_activity_main, LAYOUT_NEWACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pop_window_editext, LAYOUT_POPWINDOWEDITEXT);
  }

  /**
   * Builds the binding for a single-root layout. For example, R.layout.activity_login maps to 7,
   * the root tag must equal "layout/activity_login_0", and an ActivityLoginBindingImpl is then
   * returned. A different tag throws IllegalArgumentException, and an id missing from the table
   * returns null without the tag ever being read.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A missing key reads as 0, so an unregistered layout id skips the whole block and falls to
    // the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for layouts this mapper registers, so an untagged view with a foreign
      // layout id is not rejected here.
      final Object tag = view.getTag();
      if(tag == null) {
        // A registered layout whose root has no tag is treated as an error, not a miss, because
        // the tag is the only thing checked to confirm which layout file the view came from.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // The tag is compared with equals against the exact string, so a tag with any other
          // suffix or spelling for the same layout is rejected below.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(bindingComponent, view);
          }
          // Reached when the id matched but the tag did not; the message carries the received tag
          // so the wrongly inflated view can be traced.
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAGENTINFO: {
          if ("layout/activity_agentinfo_0".equals(tag)) {
            return new ActivityAgentinfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_agentinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAGREMENT: {
          if ("layout/activity_agrement_0".equals(tag)) {
            return new ActivityAgrementBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_agrement is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDPASSWORD: {
          if ("layout/activity_find_password_0".equals(tag)) {
            return new ActivityFindPasswordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHELPINFO: {
          if ("layout/activity_helpinfo_0".equals(tag)) {
            return new ActivityHelpinfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_helpinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHELPLIST: {
          if ("layout/activity_helplist_0".equals(tag)) {
            return new ActivityHelplistBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_helplist is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATENETSETING: {
          if ("layout/activity_update_netseting_0".equals(tag)) {
            return new ActivityUpdateNetsetingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_update_netseting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATEPWD: {
          if ("layout/activity_update_pwd_0".equals(tag)) {
            return new ActivityUpdatePwdBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_update_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINFO: {
          if ("layout/activity_userinfo_0".equals(tag)) {
            return new ActivityUserinfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_userinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWELCOME: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new ActivityWelcomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORKORDERADD: {
          if ("layout/activity_workorder_add_0".equals(tag)) {
            return new ActivityWorkorderAddBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_workorder_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORKORDERINFO: {
          if ("layout/activity_workorderinfo_0".equals(tag)) {
            return new ActivityWorkorderinfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_workorderinfo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORKORDERLIST: {
          if ("layout/activity_workorderlist_0".equals(tag)) {
            return new ActivityWorkorderlistBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_workorderlist is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGHELP: {
          if ("layout/layout_dialog_help_0".equals(tag)) {
            return new LayoutDialogHelpBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_help is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTGUILDER: {
          if ("layout/layout_guilder_0".equals(tag)) {
            return new LayoutGuilderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_guilder is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOGIN: {
          if ("layout/layout_login_0".equals(tag)) {
            return new LayoutLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_login is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOGINHEADER: {
          if ("layout/layout_login_header_0".equals(tag)) {
            return new LayoutLoginHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_login_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTREGISTER: {
          if ("layout/layout_register_0".equals(tag)) {
            return new LayoutRegisterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_register is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTWELCOME: {
          if ("layout/layout_welcome_0".equals(tag)) {
            return new LayoutWelcomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_welcome is invalid. Received: " + tag);
        }
        // Every case has the same shape: an exact tag match returns a new binding and anything
        // else throws, so no case ever falls through to the next.
        case  LAYOUT_NEWACTIVITYMAIN: {
          if ("layout/new_activity_main_0".equals(tag)) {
            return new NewActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for new_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_POPWINDOWEDITEXT: {
          if ("layout/pop_window_editext_0".equals(tag)) {
            return new PopWindowEditextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for pop_window_editext is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids not in INTERNAL_LAYOUT_ID_LOOKUP, because every registered id has a
    // case that either returns a binding or throws.
    return null;
  }

  /**
   * Multi-root variant. A null or empty array returns null. For a registered layout it throws if
   * the first view has no tag, but no layout is built here, so every path that does not throw
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the other roots in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup for when only the root tag is known. For example, "layout/activity_about_0"
   * yields R.layout.activity_about. A null or unknown tag yields 0, the same miss value that
   * INTERNAL_LAYOUT_ID_LOOKUP uses.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The boxed Integer lets a missing key be caught before unboxing, since unboxing the null from
    // HashMap.get would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only id 0, which matches BR._all, has a name; any other id returns null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the base-adapters library's mapper, so the data binding
   * runtime also has that mapper available alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class, initialised by the JVM only on first access from convertBrIdToString;
   * capacity 2 leaves room beyond the single entry.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Key 0 matches BR._all, the one variable id declared in BR.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Initialised on the first getLayoutId call. Its keys are the same tag strings that
   * getDataBinder compares against, so the two must stay in step for a layout to round-trip from
   * tag to id to binding.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      // The name inside each key matches the R.layout field it maps to, e.g.
      // "layout/pop_window_editext_0" to R.layout.pop_window_editext.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_agentinfo_0", R.layout.activity_agentinfo);
      sKeys.put("layout/activity_agrement_0", R.layout.activity_agrement);
      sKeys.put("layout/activity_find_password_0", R.layout.activity_find_password);
      sKeys.put("layout/activity_helpinfo_0", R.layout.activity_helpinfo);
      sKeys.put("layout/activity_helplist_0", R.layout.activity_helplist);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_update_netseting_0", R.layout.activity_update_netseting);
      sKeys.put("layout/activity_update_pwd_0", R.layout.activity_update_pwd);
      sKeys.put("layout/activity_userinfo_0", R.layout.activity_userinfo);
      sKeys.put("layout/activity_webview_0", R.layout.activity_webview);
      sKeys.put("layout/activity_welcome_0", R.layout.activity_welcome);
      sKeys.put("layout/activity_workorder_add_0", R.layout.activity_workorder_add);
      sKeys.put("layout/activity_workorderinfo_0", R.layout.activity_workorderinfo);
      sKeys.put("layout/activity_workorderlist_0", R.layout.activity_workorderlist);
      sKeys.put("layout/layout_dialog_help_0", R.layout.layout_dialog_help);
      sKeys.put("layout/layout_guilder_0", R.layout.layout_guilder);
      sKeys.put("layout/layout_login_0", R.layout.layout_login);
      sKeys.put("layout/layout_login_header_0", R.layout.layout_login_header);
      sKeys.put("layout/layout_register_0", R.layout.layout_register);
      sKeys.put("layout/layout_welcome_0", R.layout.layout_welcome);
      sKeys.put("layout/new_activity_main_0", R.layout.new_activity_main);
      sKeys.put("layout/pop_window_editext_0", R.layout.pop_window_editext);
    }
  }
}
