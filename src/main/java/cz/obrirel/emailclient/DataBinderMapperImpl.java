/*
 * Turns a layout resource id plus an inflated root view into the matching ViewDataBinding subclass
 * for this module, and translates between binding tag strings, layout resource ids and bindable
 * property names for the androidx data binding library. getDataBinder first narrows the resource
 * id to a small local key through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag
 * string against the one or two tags known for that layout before constructing the binding.
 * getLayoutId goes the other way, from a tag string to a resource id via InnerLayoutIdLookup, and
 * convertBrIdToString reads property names from InnerBrLookup. All three tables are static, filled
 * once in static initializers and only read afterwards.
 */
package cz.obrirel.emailclient;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import cz.obrirel.emailclient.databinding.DialogFoldersBindingImpl;
import cz.obrirel.emailclient.databinding.DialogLinkActionsBindingImpl;
import cz.obrirel.emailclient.databinding.DialogShareboxTutorialBindingImpl;
import cz.obrirel.emailclient.databinding.FoldermessagesActionItemBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentChangelogBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentDeviceHelperBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentEmailClientBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentEmaildetailBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentFolderMessagesBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentGalleryBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentLoginRequestBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentPinBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentPinBindingLandImpl;
import cz.obrirel.emailclient.databinding.FragmentPreferencesNotificationBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentSearchBindingImpl;
import cz.obrirel.emailclient.databinding.FragmentWriteBindingImpl;
import cz.obrirel.emailclient.databinding.GalleryPagerItemBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutLabelBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutNotificationBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutOnboardingInboxLoadingErrorBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutOnboardingLoginBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutOnboardingSyncErrorBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutOnboardingSyncProgressBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutOnboardingUnsupportedAccountBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutSectionDividerBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutSectionTitleBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutSenderBindingImpl;
import cz.obrirel.emailclient.databinding.LayoutSenderPickerBindingImpl;
import cz.obrirel.emailclient.databinding.ListAttachmentBindingImpl;
import cz.obrirel.emailclient.databinding.ListAttachmentWriteBindingImpl;
import cz.obrirel.emailclient.databinding.ListDividerBindingImpl;
import cz.obrirel.emailclient.databinding.ListMenuFolderBindingImpl;
import cz.obrirel.emailclient.databinding.ListMenuLabelBindingImpl;
import cz.obrirel.emailclient.databinding.ListMessageBindingImpl;
import cz.obrirel.emailclient.databinding.ListMessageSearchBindingImpl;
import cz.obrirel.emailclient.databinding.ListSpacerBindingImpl;
import cz.obrirel.emailclient.databinding.WriteOriginalMessageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Answers only for this module's 36 data-bound layouts: an unknown layout id makes getDataBinder
 * return null, and an unknown or null tag makes getLayoutId return 0, so callers can tell "not
 * handled here" apart from a real result.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout keys run from 1 to 36 in the same order as the put calls below. They must stay
   * positive, because SparseIntArray.get returns 0 for a missing key and getDataBinder treats any
   * value not above 0 as "layout unknown".
   */
  private static final int LAYOUT_DIALOGFOLDERS = 1;

  private static final int LAYOUT_DIALOGLINKACTIONS = 2;

  private static final int LAYOUT_DIALOGSHAREBOXTUTORIAL = 3;

  private static final int LAYOUT_FOLDERMESSAGESACTIONITEM = 4;

  private static final int LAYOUT_FRAGMENTCHANGELOG = 5;

  private static final int LAYOUT_FRAGMENTDEVICEHELPER = 6;

  private static final int LAYOUT_FRAGMENTEMAILCLIENT = 7;

  private static final int LAYOUT_FRAGMENTEMAILDETAIL = 8;

  private static final int LAYOUT_FRAGMENTFOLDERMESSAGES = 9;

  private static final int LAYOUT_FRAGMENTGALLERY = 10;

  private static final int LAYOUT_FRAGMENTLOGINREQUEST = 11;

  private static final int LAYOUT_FRAGMENTPIN = 12;

  private static final int LAYOUT_FRAGMENTPREFERENCESNOTIFICATION = 13;

  private static final int LAYOUT_FRAGMENTSEARCH = 14;

  private static final int LAYOUT_FRAGMENTWRITE = 15;

  private static final int LAYOUT_GALLERYPAGERITEM = 16;

  private static final int LAYOUT_LAYOUTLABEL = 17;

  private static final int LAYOUT_LAYOUTNOTIFICATION = 18;

  private static final int LAYOUT_LAYOUTONBOARDINGINBOXLOADINGERROR = 19;

  private static final int LAYOUT_LAYOUTONBOARDINGLOGIN = 20;

  private static final int LAYOUT_LAYOUTONBOARDINGSYNCERROR = 21;

  private static final int LAYOUT_LAYOUTONBOARDINGSYNCPROGRESS = 22;

  private static final int LAYOUT_LAYOUTONBOARDINGUNSUPPORTEDACCOUNT = 23;

  private static final int LAYOUT_LAYOUTSECTIONDIVIDER = 24;

  private static final int LAYOUT_LAYOUTSECTIONTITLE = 25;

  private static final int LAYOUT_LAYOUTSENDER = 26;

  private static final int LAYOUT_LAYOUTSENDERPICKER = 27;

  private static final int LAYOUT_LISTATTACHMENT = 28;

  private static final int LAYOUT_LISTATTACHMENTWRITE = 29;

  private static final int LAYOUT_LISTDIVIDER = 30;

  private static final int LAYOUT_LISTMENUFOLDER = 31;

  private static final int LAYOUT_LISTMENULABEL = 32;

  private static final int LAYOUT_LISTMESSAGE = 33;

  private static final int LAYOUT_LISTMESSAGESEARCH = 34;

  private static final int LAYOUT_LISTSPACER = 35;

  /**
   * Highest local key. Adding a layout takes four matching edits: the next key number, a put into
   * INTERNAL_LAYOUT_ID_LOOKUP, a case in getDataBinder, and its tag in InnerLayoutIdLookup;
   * missing the case leaves that layout falling through the switch to return null.
   */
  private static final int LAYOUT_WRITEORIGINALMESSAGE = 36;

  /**
   * Resource id to local key. R.layout values are large, scattered ints, so this table turns them
   * into the dense keys 1 to 36 that the switch in getDataBinder branches on; the capacity of 36
   * is one slot per layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(36);

  static {
    // Runs once at class initialization, before any lookup can happen. Each layout is entered
    // once, so the table holds exactly the 36 keys that the switch in getDataBinder has cases for.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.dialog_folders, LAYOUT_DIALOGFOLDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.dialog_link_actions, LAYOUT_DIALOGLINKACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.dialog_sharebox_tutorial, LAYOUT_DIALOGSHAREBOXTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.foldermessages_action_item, LAYOUT_FOLDERMESSAGESACTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_changelog, LAYOUT_FRAGMENTCHANGELOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_device_helper, LAYOUT_FRAGMENTDEVICEHELPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_email_client, LAYOUT_FRAGMENTEMAILCLIENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_emaildetail, LAYOUT_FRAGMENTEMAILDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_folder_messages, LAYOUT_FRAGMENTFOLDERMESSAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_gallery, LAYOUT_FRAGMENTGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_login_request, LAYOUT_FRAGMENTLOGINREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_pin, LAYOUT_FRAGMENTPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_preferences_notification, LAYOUT_FRAGMENTPREFERENCESNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.fragment_write, LAYOUT_FRAGMENTWRITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.gallery_pager_item, LAYOUT_GALLERYPAGERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_label, LAYOUT_LAYOUTLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_notification, LAYOUT_LAYOUTNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_onboarding_inbox_loading_error, LAYOUT_LAYOUTONBOARDINGINBOXLOADINGERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_onboarding_login, LAYOUT_LAYOUTONBOARDINGLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_onboarding_sync_error, LAYOUT_LAYOUTONBOARDINGSYNCERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_onboarding_sync_progress, LAYOUT_LAYOUTONBOARDINGSYNCPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_onboarding_unsupported_account, LAYOUT_LAYOUTONBOARDINGUNSUPPORTEDACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_section_divider, LAYOUT_LAYOUTSECTIONDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_section_title, LAYOUT_LAYOUTSECTIONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_sender, LAYOUT_LAYOUTSENDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.layout_sender_picker, LAYOUT_LAYOUTSENDERPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.list_attachment, LAYOUT_LISTATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.list_attachment_write, LAYOUT_LISTATTACHMENTWRITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.list_divider, LAYOUT_LISTDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.list_menu_folder, LAYOUT_LISTMENUFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.list_menu_label, LAYOUT_LISTMENULABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.list_message, LAYOUT_LISTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.list_message_search, LAYOUT_LISTMESSAGESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.list_spacer, LAYOUT_LISTSPACER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cz.obrirel.emailclient.R.layout.write_original_message, LAYOUT_WRITEORIGINALMESSAGE);
  }

  /**
   * Builds a fresh list on every call holding three further mappers, in this order: the androidx
   * base adapters mapper, then those of the cz.obrirel.auth and cz.obrirel.kommons.mvvm packages.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three add calls, so the backing array is never grown.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cz.obrirel.auth.DataBinderMapperImpl());
    result.add(new cz.obrirel.kommons.mvvm.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks the id up directly as an index into InnerBrLookup.sKeys. Ids 0 to 12 give a name, for
   * example 10 gives "viewModel" and 0 gives "_all"; any other id, negative or above 12, gives
   * null because SparseArray.get returns null for a missing key.
   */
  public String convertBrIdToString(int localizedId) {
    return InnerBrLookup.sKeys.get(localizedId);
  }

  /**
   * Builds the binding for one inflated root view in four outcomes: unknown layout id returns
   * null; known id with a null tag throws RuntimeException; a tag matching that layout returns a
   * new binding; any other tag throws IllegalArgumentException. Example: R.layout.list_spacer with
   * a view tagged "layout/list_spacer_0" maps to key 35, passes the tag test and returns a
   * ListSpacerBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A resource id that was never put in the table comes back as 0 from SparseIntArray.get, which
    // fails the test below and ends at return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Tag reading and both exceptions sit inside this branch, so a view without a tag passed with
    // a foreign layout id yields null instead of throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag is reported with its own RuntimeException before the switch, so each case below
      // only ever sees a non-null tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. Every value the table can return has a case, and every case
      // either returns or throws, so control never leaves the switch normally for a known layout.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGFOLDERS: {
          // Calling equals on the string literal rather than on tag means any tag object can be
          // tested without a null or cast check. A tag that is not a String never equals the
          // literal, even if its toString text matches, and so ends at the exception below.
          if ("layout/dialog_folders_0".equals(tag)) {
            return new DialogFoldersBindingImpl(bindingComponent, view);
          }
          // String concatenation calls the tag's toString, so the message shows whatever object
          // the view actually carried.
          throw new IllegalArgumentException("The tag for dialog_folders is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLINKACTIONS: {
          if ("layout/dialog_link_actions_0".equals(tag)) {
            return new DialogLinkActionsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_link_actions is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSHAREBOXTUTORIAL: {
          if ("layout/dialog_sharebox_tutorial_0".equals(tag)) {
            return new DialogShareboxTutorialBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sharebox_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLDERMESSAGESACTIONITEM: {
          if ("layout/foldermessages_action_item_0".equals(tag)) {
            return new FoldermessagesActionItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for foldermessages_action_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGELOG: {
          if ("layout/fragment_changelog_0".equals(tag)) {
            return new FragmentChangelogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_changelog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEVICEHELPER: {
          if ("layout/fragment_device_helper_0".equals(tag)) {
            return new FragmentDeviceHelperBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_device_helper is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMAILCLIENT: {
          if ("layout/fragment_email_client_0".equals(tag)) {
            return new FragmentEmailClientBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_email_client is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMAILDETAIL: {
          if ("layout/fragment_emaildetail_0".equals(tag)) {
            return new FragmentEmaildetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_emaildetail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLDERMESSAGES: {
          if ("layout/fragment_folder_messages_0".equals(tag)) {
            return new FragmentFolderMessagesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_folder_messages is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGALLERY: {
          if ("layout/fragment_gallery_0".equals(tag)) {
            return new FragmentGalleryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINREQUEST: {
          if ("layout/fragment_login_request_0".equals(tag)) {
            return new FragmentLoginRequestBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_request is invalid. Received: " + tag);
        }
        // fragment_pin is the only layout with two accepted tags, one for the landscape resource
        // folder and one for the default folder. Each builds its own binding class:
        // "layout-land/fragment_pin_0" gives FragmentPinBindingLandImpl, "layout/fragment_pin_0"
        // gives FragmentPinBindingImpl.
        case  LAYOUT_FRAGMENTPIN: {
          // The two literals differ, so checking the landscape tag first does not change which
          // binding a given tag produces; swapping these blocks would behave the same.
          if ("layout-land/fragment_pin_0".equals(tag)) {
            return new FragmentPinBindingLandImpl(bindingComponent, view);
          }
          // A fragment_pin view whose tag matches neither literal, such as
          // "layout/fragment_search_0", falls to the exception below rather than defaulting to
          // either binding.
          if ("layout/fragment_pin_0".equals(tag)) {
            return new FragmentPinBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREFERENCESNOTIFICATION: {
          if ("layout/fragment_preferences_notification_0".equals(tag)) {
            return new FragmentPreferencesNotificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_preferences_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCH: {
          if ("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWRITE: {
          if ("layout/fragment_write_0".equals(tag)) {
            return new FragmentWriteBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_write is invalid. Received: " + tag);
        }
        case  LAYOUT_GALLERYPAGERITEM: {
          if ("layout/gallery_pager_item_0".equals(tag)) {
            return new GalleryPagerItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for gallery_pager_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLABEL: {
          if ("layout/layout_label_0".equals(tag)) {
            return new LayoutLabelBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_label is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNOTIFICATION: {
          if ("layout/layout_notification_0".equals(tag)) {
            return new LayoutNotificationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTONBOARDINGINBOXLOADINGERROR: {
          if ("layout/layout_onboarding_inbox_loading_error_0".equals(tag)) {
            return new LayoutOnboardingInboxLoadingErrorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_onboarding_inbox_loading_error is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTONBOARDINGLOGIN: {
          if ("layout/layout_onboarding_login_0".equals(tag)) {
            return new LayoutOnboardingLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_onboarding_login is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTONBOARDINGSYNCERROR: {
          if ("layout/layout_onboarding_sync_error_0".equals(tag)) {
            return new LayoutOnboardingSyncErrorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_onboarding_sync_error is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTONBOARDINGSYNCPROGRESS: {
          if ("layout/layout_onboarding_sync_progress_0".equals(tag)) {
            return new LayoutOnboardingSyncProgressBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_onboarding_sync_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTONBOARDINGUNSUPPORTEDACCOUNT: {
          if ("layout/layout_onboarding_unsupported_account_0".equals(tag)) {
            return new LayoutOnboardingUnsupportedAccountBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_onboarding_unsupported_account is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSECTIONDIVIDER: {
          if ("layout/layout_section_divider_0".equals(tag)) {
            return new LayoutSectionDividerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_section_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSECTIONTITLE: {
          if ("layout/layout_section_title_0".equals(tag)) {
            return new LayoutSectionTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_section_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSENDER: {
          if ("layout/layout_sender_0".equals(tag)) {
            return new LayoutSenderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_sender is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSENDERPICKER: {
          if ("layout/layout_sender_picker_0".equals(tag)) {
            return new LayoutSenderPickerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_sender_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTATTACHMENT: {
          if ("layout/list_attachment_0".equals(tag)) {
            return new ListAttachmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_attachment is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTATTACHMENTWRITE: {
          if ("layout/list_attachment_write_0".equals(tag)) {
            return new ListAttachmentWriteBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_attachment_write is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTDIVIDER: {
          if ("layout/list_divider_0".equals(tag)) {
            return new ListDividerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTMENUFOLDER: {
          if ("layout/list_menu_folder_0".equals(tag)) {
            return new ListMenuFolderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_menu_folder is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTMENULABEL: {
          if ("layout/list_menu_label_0".equals(tag)) {
            return new ListMenuLabelBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_menu_label is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTMESSAGE: {
          if ("layout/list_message_0".equals(tag)) {
            return new ListMessageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_message is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTMESSAGESEARCH: {
          if ("layout/list_message_search_0".equals(tag)) {
            return new ListMessageSearchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_message_search is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTSPACER: {
          if ("layout/list_spacer_0".equals(tag)) {
            return new ListSpacerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_spacer is invalid. Received: " + tag);
        }
        case  LAYOUT_WRITEORIGINALMESSAGE: {
          if ("layout/write_original_message_0".equals(tag)) {
            return new WriteOriginalMessageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for write_original_message is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP, because every case
    // for a known key returns or throws.
    return null;
  }

  public int getLayoutId(String tag) {
    // A null tag returns 0, the same answer as an unknown tag, without touching the map.
    if (tag == null) {
      return 0;
    }
    // Exact string match only: a tag with different case, extra spaces or a different trailing
    // number finds nothing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so the missing-key case is turned
    // into 0 before the conversion to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Overload for layouts whose root is several views. It returns null for a null or empty array.
   * For a layout this class knows, it checks only that the first view has a tag and throws
   * RuntimeException when it does not. Every path that does not throw returns null; no branch here
   * constructs a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // This guard comes before views[0] is read, so an empty array cannot cause an
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource id to local key step as the single-view overload, with 0 meaning the layout is
    // not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only views[0] is inspected; the tags of any later views in the array are never read.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for unknown layouts and for known ones whose first view has a tag.
    return null;
  }

  /**
   * Property index to name table behind convertBrIdToString. It holds 13 entries at indexes 0 to
   * 12 with no gaps, so the index range is exactly 0 through 12.
   */
  public static class InnerBrLookup {
    /**
     * Package-private field inside a public class: code in this package reads it directly, while
     * outside code has no access path to it. Capacity 13 matches the 13 put calls.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      // Index 0 holds "_all"; the names at 1 to 12 follow in alphabetical order. A new property
      // must take an unused index, since reusing one replaces the earlier name.
      sKeys.put(0, "_all");
      sKeys.put(1, "avatarImageUrl");
      sKeys.put(2, "bottomOffset");
      sKeys.put(3, "expanded");
      sKeys.put(4, "hasWarning");
      sKeys.put(5, "isAuthorized");
      sKeys.put(6, "isPremium");
      sKeys.put(7, "state");
      sKeys.put(8, "systemBarInsets");
      sKeys.put(9, "viewActions");
      sKeys.put(10, "viewModel");
      sKeys.put(11, "withDivider");
      sKeys.put(12, "withOpenProfileIcon");
    }

    /**
     * Private constructor, so the class is never instantiated; only its static table is used.
     */
    private InnerBrLookup() {}
  }

  /**
   * Tag string to resource id table used by getLayoutId. It has 37 entries for 36 layouts because
   * fragment_pin has two tags. Each tag here equals a literal tested in getDataBinder, so a tag
   * that getLayoutId resolves is one that getDataBinder accepts for the same layout; the two must
   * be changed together.
   */
  public static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 37 rounds up to a 64-slot table with a resize threshold of 48, so
     * filling all 37 entries never triggers a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(37);

    static {
      sKeys.put("layout/dialog_folders_0", cz.obrirel.emailclient.R.layout.dialog_folders);
      sKeys.put("layout/dialog_link_actions_0", cz.obrirel.emailclient.R.layout.dialog_link_actions);
      sKeys.put("layout/dialog_sharebox_tutorial_0", cz.obrirel.emailclient.R.layout.dialog_sharebox_tutorial);
      sKeys.put("layout/foldermessages_action_item_0", cz.obrirel.emailclient.R.layout.foldermessages_action_item);
      sKeys.put("layout/fragment_changelog_0", cz.obrirel.emailclient.R.layout.fragment_changelog);
      sKeys.put("layout/fragment_device_helper_0", cz.obrirel.emailclient.R.layout.fragment_device_helper);
      sKeys.put("layout/fragment_email_client_0", cz.obrirel.emailclient.R.layout.fragment_email_client);
      sKeys.put("layout/fragment_emaildetail_0", cz.obrirel.emailclient.R.layout.fragment_emaildetail);
      sKeys.put("layout/fragment_folder_messages_0", cz.obrirel.emailclient.R.layout.fragment_folder_messages);
      sKeys.put("layout/fragment_gallery_0", cz.obrirel.emailclient.R.layout.fragment_gallery);
      sKeys.put("layout/fragment_login_request_0", cz.obrirel.emailclient.R.layout.fragment_login_request);
      // Both fragment_pin tags map to the same resource id, so getLayoutId cannot tell them apart;
      // only the tag test in getDataBinder picks between the landscape and default binding
      // classes.
      sKeys.put("layout-land/fragment_pin_0", cz.obrirel.emailclient.R.layout.fragment_pin);
      sKeys.put("layout/fragment_pin_0", cz.obrirel.emailclient.R.layout.fragment_pin);
      sKeys.put("layout/fragment_preferences_notification_0", cz.obrirel.emailclient.R.layout.fragment_preferences_notification);
      sKeys.put("layout/fragment_search_0", cz.obrirel.emailclient.R.layout.fragment_search);
      sKeys.put("layout/fragment_write_0", cz.obrirel.emailclient.R.layout.fragment_write);
      sKeys.put("layout/gallery_pager_item_0", cz.obrirel.emailclient.R.layout.gallery_pager_item);
      sKeys.put("layout/layout_label_0", cz.obrirel.emailclient.R.layout.layout_label);
      sKeys.put("layout/layout_notification_0", cz.obrirel.emailclient.R.layout.layout_notification);
      sKeys.put("layout/layout_onboarding_inbox_loading_error_0", cz.obrirel.emailclient.R.layout.layout_onboarding_inbox_loading_error);
      sKeys.put("layout/layout_onboarding_login_0", cz.obrirel.emailclient.R.layout.layout_onboarding_login);
      sKeys.put("layout/layout_onboarding_sync_error_0", cz.obrirel.emailclient.R.layout.layout_onboarding_sync_error);
      sKeys.put("layout/layout_onboarding_sync_progress_0", cz.obrirel.emailclient.R.layout.layout_onboarding_sync_progress);
      sKeys.put("layout/layout_onboarding_unsupported_account_0", cz.obrirel.emailclient.R.layout.layout_onboarding_unsupported_account);
      sKeys.put("layout/layout_section_divider_0", cz.obrirel.emailclient.R.layout.layout_section_divider);
      sKeys.put("layout/layout_section_title_0", cz.obrirel.emailclient.R.layout.layout_section_title);
      sKeys.put("layout/layout_sender_0", cz.obrirel.emailclient.R.layout.layout_sender);
      sKeys.put("layout/layout_sender_picker_0", cz.obrirel.emailclient.R.layout.layout_sender_picker);
      sKeys.put("layout/list_attachment_0", cz.obrirel.emailclient.R.layout.list_attachment);
      sKeys.put("layout/list_attachment_write_0", cz.obrirel.emailclient.R.layout.list_attachment_write);
      sKeys.put("layout/list_divider_0", cz.obrirel.emailclient.R.layout.list_divider);
      sKeys.put("layout/list_menu_folder_0", cz.obrirel.emailclient.R.layout.list_menu_folder);
      sKeys.put("layout/list_menu_label_0", cz.obrirel.emailclient.R.layout.list_menu_label);
      sKeys.put("layout/list_message_0", cz.obrirel.emailclient.R.layout.list_message);
      sKeys.put("layout/list_message_search_0", cz.obrirel.emailclient.R.layout.list_message_search);
      sKeys.put("layout/list_spacer_0", cz.obrirel.emailclient.R.layout.list_spacer);
      sKeys.put("layout/write_original_message_0", cz.obrirel.emailclient.R.layout.write_original_message);
    }

    /**
     * Private constructor, so the lookup holder is never instantiated and is reached only through
     * its static sKeys field.
     */
    private InnerLayoutIdLookup() {}
  }
}
