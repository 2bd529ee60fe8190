/*
 * Connects this package's data-bound layouts to their generated binding classes. A layout resource
 * id is first looked up in INTERNAL_LAYOUT_ID_LOOKUP, which gives a local number from 1 to 93.
 * getDataBinder uses that number to pick one of two switch methods, and the chosen case checks the
 * root view's tag before it constructs the binding. getLayoutId works in the other direction, from
 * a tag string to a resource id, through InnerLayoutIdLookup, while convertBrIdToString resolves
 * binding variable ids through InnerBrLookup. All tables are static and are filled in static
 * initializers, and this class only reads them after that.
 */
package com.almevio.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.almevio.main.databinding.ActivityAboutBindingImpl;
import com.almevio.main.databinding.ActivityAccountSecurityBindingImpl;
import com.almevio.main.databinding.ActivityBehalfOrderBindingImpl;
import com.almevio.main.databinding.ActivityBlacklistBindingImpl;
import com.almevio.main.databinding.ActivityBusinessIdentityBindingImpl;
import com.almevio.main.databinding.ActivityCameraTranslateBindingImpl;
import com.almevio.main.databinding.ActivityChangePhoneBindingImpl;
import com.almevio.main.databinding.ActivityChatBindingImpl;
import com.almevio.main.databinding.ActivityCommercialAreaBindingImpl;
import com.almevio.main.databinding.ActivityCompanyBindingImpl;
import com.almevio.main.databinding.ActivityEditIntroBindingImpl;
import com.almevio.main.databinding.ActivityEmailDisplayBindingImpl;
import com.almevio.main.databinding.ActivityFontSetBindingImpl;
import com.almevio.main.databinding.ActivityIdentityVerificationBindingImpl;
import com.almevio.main.databinding.ActivityImagePreviewBindingImpl;
import com.almevio.main.databinding.ActivityIndustryTypeBindingImpl;
import com.almevio.main.databinding.ActivityInvoiceBindingImpl;
import com.almevio.main.databinding.ActivityInvoiceDetailBindingImpl;
import com.almevio.main.databinding.ActivityInvoiceFormBindingImpl;
import com.almevio.main.databinding.ActivityInvoiceSuccessBindingImpl;
import com.almevio.main.databinding.ActivityLanguageSettingBindingImpl;
import com.almevio.main.databinding.ActivityLiaisonOfficeBindingImpl;
import com.almevio.main.databinding.ActivityMainBindingImpl;
import com.almevio.main.databinding.ActivityMeetingUploadBindingImpl;
import com.almevio.main.databinding.ActivityMyQrcodeBindingImpl;
import com.almevio.main.databinding.ActivityPartnerAddBindingImpl;
import com.almevio.main.databinding.ActivityPartnerBalckBindingImpl;
import com.almevio.main.databinding.ActivityPartnerBindingImpl;
import com.almevio.main.databinding.ActivityPartnerQlBindingImpl;
import com.almevio.main.databinding.ActivityPartnerSetBindingImpl;
import com.almevio.main.databinding.ActivityPartnerVerifyAddBindingImpl;
import com.almevio.main.databinding.ActivityPartnerVerifyBindingImpl;
import com.almevio.main.databinding.ActivityPartnerVerifyBzBindingImpl;
import com.almevio.main.databinding.ActivityPartnerXqBindingImpl;
import com.almevio.main.databinding.ActivityPartnerYzBindingImpl;
import com.almevio.main.databinding.ActivityPasswordVerificationBindingImpl;
import com.almevio.main.databinding.ActivityPayBehalfBindingImpl;
import com.almevio.main.databinding.ActivityPayOrderBindingImpl;
import com.almevio.main.databinding.ActivityPerfectInfoBindingImpl;
import com.almevio.main.databinding.ActivityPersonalInfoBindingImpl;
import com.almevio.main.databinding.ActivityPhoneDisplayBindingImpl;
import com.almevio.main.databinding.ActivityProfileSettingsBindingImpl;
import com.almevio.main.databinding.ActivityPromotionBindingImpl;
import com.almevio.main.databinding.ActivityRegionSelectBindingImpl;
import com.almevio.main.databinding.ActivityRoomListBindingImpl;
import com.almevio.main.databinding.ActivitySearchAddPartnerBindingImpl;
import com.almevio.main.databinding.ActivitySearchBindingImpl;
import com.almevio.main.databinding.ActivitySearchCareMessageBindingImpl;
import com.almevio.main.databinding.ActivitySearchChatHistoryBindingImpl;
import com.almevio.main.databinding.ActivitySearchPartnerBindingImpl;
import com.almevio.main.databinding.ActivitySearchPartnerMoreBindingImpl;
import com.almevio.main.databinding.ActivitySetNewPasswordBindingImpl;
import com.almevio.main.databinding.ActivityTeamMembersBindingImpl;
import com.almevio.main.databinding.ActivityTranslateBindingImpl;
import com.almevio.main.databinding.ActivityTranslateTextBindingImpl;
import com.almevio.main.databinding.ActivityTsBindingImpl;
import com.almevio.main.databinding.ActivityUnifiedVideoPlayerBindingImpl;
import com.almevio.main.databinding.ActivityUpdateHeadBindingImpl;
import com.almevio.main.databinding.ActivityVideoPlayerBindingImpl;
import com.almevio.main.databinding.ActivityVipBindingImpl;
import com.almevio.main.databinding.ActivityVoiceTranslateBindingImpl;
import com.almevio.main.databinding.ActivityWebviewBindingImpl;
import com.almevio.main.databinding.FragmentChatBindingImpl;
import com.almevio.main.databinding.FragmentFileBindingImpl;
import com.almevio.main.databinding.FragmentFileUrlBindingImpl;
import com.almevio.main.databinding.FragmentHomeBindingImpl;
import com.almevio.main.databinding.FragmentHomeMyBindingImpl;
import com.almevio.main.databinding.FragmentMineBindingImpl;
import com.almevio.main.databinding.FragmentOverBindingImpl;
import com.almevio.main.databinding.FragmentPartnerBindingImpl;
import com.almevio.main.databinding.FragmentPartnerFilesBindingImpl;
import com.almevio.main.databinding.FragmentPartnerNewBindingImpl;
import com.almevio.main.databinding.FragmentPartnerUnifiedBindingImpl;
import com.almevio.main.databinding.FragmentRoomBindingImpl;
import com.almevio.main.databinding.FragmentSystemBindingImpl;
import com.almevio.main.databinding.FragmentTranslateBindingImpl;
import com.almevio.main.databinding.ItemCompanyContactBindingImpl;
import com.almevio.main.databinding.ItemHomeMenuBindingImpl;
import com.almevio.main.databinding.ItemHomeMenuGridBindingImpl;
import com.almevio.main.databinding.ItemInvoiceBindingImpl;
import com.almevio.main.databinding.ItemLiaisonItemBindingImpl;
import com.almevio.main.databinding.ItemMatchFriendBindingImpl;
import com.almevio.main.databinding.ItemMineChuchuangBindingImpl;
import com.almevio.main.databinding.ItemPartnerHeaderBindingImpl;
import com.almevio.main.databinding.ItemPartnerItemBindingImpl;
import com.almevio.main.databinding.ItemPartnerQlHeaderBindingImpl;
import com.almevio.main.databinding.ItemRoomListBindingImpl;
import com.almevio.main.databinding.ItemSearchChatHistoryBindingImpl;
import com.almevio.main.databinding.ItemSearchGroupBindingImpl;
import com.almevio.main.databinding.ItemSearchPartnerHeaderBindingImpl;
import com.almevio.main.databinding.ItemSearchPartnerItemBindingImpl;
import com.almevio.main.databinding.ItemSelectionBindingImpl;
import com.almevio.main.databinding.ItemThumbnailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper to answer for the layouts listed below. It
 * declares no instance fields, so every instance reads the same static tables and behaves the
 * same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 93 with no gaps and follow the alphabetical order of the layout names.
   * The code itself only needs each value to be unique and above 0. Adding a layout takes five
   * edits: an import, a constant here, a put in the static block, a case in the
   * internalGetViewDataBinding method that matches its id, and a key in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  /**
   * These are compile-time constants, which the case labels in the two internalGetViewDataBinding
   * methods require. Two equal values would give duplicate case labels and the class would not
   * compile.
   */
  private static final int LAYOUT_ACTIVITYACCOUNTSECURITY = 2;

  private static final int LAYOUT_ACTIVITYBEHALFORDER = 3;

  private static final int LAYOUT_ACTIVITYBLACKLIST = 4;

  private static final int LAYOUT_ACTIVITYBUSINESSIDENTITY = 5;

  private static final int LAYOUT_ACTIVITYCAMERATRANSLATE = 6;

  private static final int LAYOUT_ACTIVITYCHANGEPHONE = 7;

  private static final int LAYOUT_ACTIVITYCHAT = 8;

  private static final int LAYOUT_ACTIVITYCOMMERCIALAREA = 9;

  private static final int LAYOUT_ACTIVITYCOMPANY = 10;

  private static final int LAYOUT_ACTIVITYEDITINTRO = 11;

  private static final int LAYOUT_ACTIVITYEMAILDISPLAY = 12;

  private static final int LAYOUT_ACTIVITYFONTSET = 13;

  private static final int LAYOUT_ACTIVITYIDENTITYVERIFICATION = 14;

  private static final int LAYOUT_ACTIVITYIMAGEPREVIEW = 15;

  private static final int LAYOUT_ACTIVITYINDUSTRYTYPE = 16;

  private static final int LAYOUT_ACTIVITYINVOICE = 17;

  private static final int LAYOUT_ACTIVITYINVOICEDETAIL = 18;

  private static final int LAYOUT_ACTIVITYINVOICEFORM = 19;

  private static final int LAYOUT_ACTIVITYINVOICESUCCESS = 20;

  private static final int LAYOUT_ACTIVITYLANGUAGESETTING = 21;

  private static final int LAYOUT_ACTIVITYLIAISONOFFICE = 22;

  private static final int LAYOUT_ACTIVITYMAIN = 23;

  private static final int LAYOUT_ACTIVITYMEETINGUPLOAD = 24;

  private static final int LAYOUT_ACTIVITYMYQRCODE = 25;

  /**
   * activity_partner is 26 and activity_partner_add is 27 because the shorter name sorts first.
   * The import list puts ActivityPartnerAddBindingImpl first, so the numbering follows layout
   * names, not class names.
   */
  private static final int LAYOUT_ACTIVITYPARTNER = 26;

  private static final int LAYOUT_ACTIVITYPARTNERADD = 27;

  private static final int LAYOUT_ACTIVITYPARTNERBALCK = 28;

  private static final int LAYOUT_ACTIVITYPARTNERQL = 29;

  private static final int LAYOUT_ACTIVITYPARTNERSET = 30;

  private static final int LAYOUT_ACTIVITYPARTNERVERIFY = 31;

  private static final int LAYOUT_ACTIVITYPARTNERVERIFYADD = 32;

  private static final int LAYOUT_ACTIVITYPARTNERVERIFYBZ = 33;

  private static final int LAYOUT_ACTIVITYPARTNERXQ = 34;

  private static final int LAYOUT_ACTIVITYPARTNERYZ = 35;

  private static final int LAYOUT_ACTIVITYPASSWORDVERIFICATION = 36;

  private static final int LAYOUT_ACTIVITYPAYBEHALF = 37;

  private static final int LAYOUT_ACTIVITYPAYORDER = 38;

  private static final int LAYOUT_ACTIVITYPERFECTINFO = 39;

  private static final int LAYOUT_ACTIVITYPERSONALINFO = 40;

  private static final int LAYOUT_ACTIVITYPHONEDISPLAY = 41;

  private static final int LAYOUT_ACTIVITYPROFILESETTINGS = 42;

  private static final int LAYOUT_ACTIVITYPROMOTION = 43;

  private static final int LAYOUT_ACTIVITYREGIONSELECT = 44;

  private static final int LAYOUT_ACTIVITYROOMLIST = 45;

  private static final int LAYOUT_ACTIVITYSEARCH = 46;

  private static final int LAYOUT_ACTIVITYSEARCHADDPARTNER = 47;

  private static final int LAYOUT_ACTIVITYSEARCHCAREMESSAGE = 48;

  private static final int LAYOUT_ACTIVITYSEARCHCHATHISTORY = 49;

  /**
   * 50 is the last id that getDataBinder sends to internalGetViewDataBinding0, because (50 - 1) /
   * 50 = 0 in integer division.
   */
  private static final int LAYOUT_ACTIVITYSEARCHPARTNER = 50;

  /**
   * 51 is the first id routed to internalGetViewDataBinding1, because (51 - 1) / 50 = 1. If
   * renumbering moves a layout across this boundary, its case must move to the other method as
   * well. Otherwise the dispatcher calls a method that has no matching case, and the lookup ends
   * in null.
   */
  private static final int LAYOUT_ACTIVITYSEARCHPARTNERMORE = 51;

  private static final int LAYOUT_ACTIVITYSETNEWPASSWORD = 52;

  private static final int LAYOUT_ACTIVITYTEAMMEMBERS = 53;

  private static final int LAYOUT_ACTIVITYTRANSLATE = 54;

  private static final int LAYOUT_ACTIVITYTRANSLATETEXT = 55;

  private static final int LAYOUT_ACTIVITYTS = 56;

  private static final int LAYOUT_ACTIVITYUNIFIEDVIDEOPLAYER = 57;

  private static final int LAYOUT_ACTIVITYUPDATEHEAD = 58;

  private static final int LAYOUT_ACTIVITYVIDEOPLAYER = 59;

  private static final int LAYOUT_ACTIVITYVIP = 60;

  private static final int LAYOUT_ACTIVITYVOICETRANSLATE = 61;

  /**
   * activity_webview, at 62, is the last activity layout. The fragment layouts continue the same
   * numbering from 63 and the item layouts from 77.
   */
  private static final int LAYOUT_ACTIVITYWEBVIEW = 62;

  private static final int LAYOUT_FRAGMENTCHAT = 63;

  private static final int LAYOUT_FRAGMENTFILE = 64;

  private static final int LAYOUT_FRAGMENTFILEURL = 65;

  private static final int LAYOUT_FRAGMENTHOME = 66;

  private static final int LAYOUT_FRAGMENTHOMEMY = 67;

  private static final int LAYOUT_FRAGMENTMINE = 68;

  private static final int LAYOUT_FRAGMENTOVER = 69;

  private static final int LAYOUT_FRAGMENTPARTNER = 70;

  private static final int LAYOUT_FRAGMENTPARTNERFILES = 71;

  private static final int LAYOUT_FRAGMENTPARTNERNEW = 72;

  private static final int LAYOUT_FRAGMENTPARTNERUNIFIED = 73;

  private static final int LAYOUT_FRAGMENTROOM = 74;

  private static final int LAYOUT_FRAGMENTSYSTEM = 75;

  private static final int LAYOUT_FRAGMENTTRANSLATE = 76;

  /**
   * Item layouts start here. Like every id above 50, they are constructed in
   * internalGetViewDataBinding1.
   */
  private static final int LAYOUT_ITEMCOMPANYCONTACT = 77;

  private static final int LAYOUT_ITEMHOMEMENU = 78;

  private static final int LAYOUT_ITEMHOMEMENUGRID = 79;

  private static final int LAYOUT_ITEMINVOICE = 80;

  private static final int LAYOUT_ITEMLIAISONITEM = 81;

  private static final int LAYOUT_ITEMMATCHFRIEND = 82;

  private static final int LAYOUT_ITEMMINECHUCHUANG = 83;

  private static final int LAYOUT_ITEMPARTNERHEADER = 84;

  private static final int LAYOUT_ITEMPARTNERITEM = 85;

  private static final int LAYOUT_ITEMPARTNERQLHEADER = 86;

  private static final int LAYOUT_ITEMROOMLIST = 87;

  private static final int LAYOUT_ITEMSEARCHCHATHISTORY = 88;

  private static final int LAYOUT_ITEMSEARCHGROUP = 89;

  private static final int LAYOUT_ITEMSEARCHPARTNERHEADER = 90;

  private static final int LAYOUT_ITEMSEARCHPARTNERITEM = 91;

  private static final int LAYOUT_ITEMSELECTION = 92;

  /**
   * 93 is the highest id and equals the initial capacities of INTERNAL_LAYOUT_ID_LOOKUP and
   * InnerLayoutIdLookup.sKeys. (93 - 1) / 50 = 1 keeps it in the second method. An id of 101 or
   * more would give methodIndex 2, and the dispatch switch has no case for 2, so ids past 100 need
   * a third method and a matching case in that switch.
   */
  private static final int LAYOUT_ITEMTHUMBNAIL = 93;

  /**
   * Keys are R.layout resource ids and values are the local ids above. The capacity of 93 equals
   * the number of entries, so the static block fills the table without growing it. SparseIntArray
   * keeps its keys sorted and finds them by binary search.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(93);

  static {
    // Runs once, when the class is initialized, so the table is complete before any getDataBinder
    // call reads it. A put with a key already present replaces the earlier value, so each resource
    // id must appear once. Each local id also appears once, which makes the mapping one-to-one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_account_security, LAYOUT_ACTIVITYACCOUNTSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_behalf_order, LAYOUT_ACTIVITYBEHALFORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_blacklist, LAYOUT_ACTIVITYBLACKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_business_identity, LAYOUT_ACTIVITYBUSINESSIDENTITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_camera_translate, LAYOUT_ACTIVITYCAMERATRANSLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_change_phone, LAYOUT_ACTIVITYCHANGEPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_chat, LAYOUT_ACTIVITYCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_commercial_area, LAYOUT_ACTIVITYCOMMERCIALAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_company, LAYOUT_ACTIVITYCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_edit_intro, LAYOUT_ACTIVITYEDITINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_email_display, LAYOUT_ACTIVITYEMAILDISPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_font_set, LAYOUT_ACTIVITYFONTSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_identity_verification, LAYOUT_ACTIVITYIDENTITYVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_image_preview, LAYOUT_ACTIVITYIMAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_industry_type, LAYOUT_ACTIVITYINDUSTRYTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_invoice, LAYOUT_ACTIVITYINVOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_invoice_detail, LAYOUT_ACTIVITYINVOICEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_invoice_form, LAYOUT_ACTIVITYINVOICEFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_invoice_success, LAYOUT_ACTIVITYINVOICESUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_language_setting, LAYOUT_ACTIVITYLANGUAGESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_liaison_office, LAYOUT_ACTIVITYLIAISONOFFICE);
    // Worked example: R.layout.activity_main maps to 23. getDataBinder computes (23 - 1) / 50 = 0
    // and calls the first method, where case 23 builds ActivityMainBindingImpl when the tag is
    // "layout/activity_main_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_meeting_upload, LAYOUT_ACTIVITYMEETINGUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_my_qrcode, LAYOUT_ACTIVITYMYQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner, LAYOUT_ACTIVITYPARTNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner_add, LAYOUT_ACTIVITYPARTNERADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner_balck, LAYOUT_ACTIVITYPARTNERBALCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner_ql, LAYOUT_ACTIVITYPARTNERQL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner_set, LAYOUT_ACTIVITYPARTNERSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner_verify, LAYOUT_ACTIVITYPARTNERVERIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner_verify_add, LAYOUT_ACTIVITYPARTNERVERIFYADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner_verify_bz, LAYOUT_ACTIVITYPARTNERVERIFYBZ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner_xq, LAYOUT_ACTIVITYPARTNERXQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_partner_yz, LAYOUT_ACTIVITYPARTNERYZ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_password_verification, LAYOUT_ACTIVITYPASSWORDVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_pay_behalf, LAYOUT_ACTIVITYPAYBEHALF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_pay_order, LAYOUT_ACTIVITYPAYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_perfect_info, LAYOUT_ACTIVITYPERFECTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_personal_info, LAYOUT_ACTIVITYPERSONALINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_phone_display, LAYOUT_ACTIVITYPHONEDISPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_profile_settings, LAYOUT_ACTIVITYPROFILESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_promotion, LAYOUT_ACTIVITYPROMOTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_region_select, LAYOUT_ACTIVITYREGIONSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_room_list, LAYOUT_ACTIVITYROOMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_search_add_partner, LAYOUT_ACTIVITYSEARCHADDPARTNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_search_care_message, LAYOUT_ACTIVITYSEARCHCAREMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_search_chat_history, LAYOUT_ACTIVITYSEARCHCHATHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_search_partner, LAYOUT_ACTIVITYSEARCHPARTNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_search_partner_more, LAYOUT_ACTIVITYSEARCHPARTNERMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_set_new_password, LAYOUT_ACTIVITYSETNEWPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_team_members, LAYOUT_ACTIVITYTEAMMEMBERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_translate, LAYOUT_ACTIVITYTRANSLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_translate_text, LAYOUT_ACTIVITYTRANSLATETEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_ts, LAYOUT_ACTIVITYTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_unified_video_player, LAYOUT_ACTIVITYUNIFIEDVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_update_head, LAYOUT_ACTIVITYUPDATEHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_video_player, LAYOUT_ACTIVITYVIDEOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_vip, LAYOUT_ACTIVITYVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_voice_translate, LAYOUT_ACTIVITYVOICETRANSLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    // The fragment layouts map to 63 through 76. All of these are above 50, so
    // internalGetViewDataBinding1 handles them.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_chat, LAYOUT_FRAGMENTCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_file, LAYOUT_FRAGMENTFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_file_url, LAYOUT_FRAGMENTFILEURL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_home_my, LAYOUT_FRAGMENTHOMEMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_over, LAYOUT_FRAGMENTOVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_partner, LAYOUT_FRAGMENTPARTNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_partner_files, LAYOUT_FRAGMENTPARTNERFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_partner_new, LAYOUT_FRAGMENTPARTNERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_partner_unified, LAYOUT_FRAGMENTPARTNERUNIFIED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_room, LAYOUT_FRAGMENTROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_system, LAYOUT_FRAGMENTSYSTEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.fragment_translate, LAYOUT_FRAGMENTTRANSLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_company_contact, LAYOUT_ITEMCOMPANYCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_home_menu, LAYOUT_ITEMHOMEMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_home_menu_grid, LAYOUT_ITEMHOMEMENUGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_invoice, LAYOUT_ITEMINVOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_liaison_item, LAYOUT_ITEMLIAISONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_match_friend, LAYOUT_ITEMMATCHFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_mine_chuchuang, LAYOUT_ITEMMINECHUCHUANG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_partner_header, LAYOUT_ITEMPARTNERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_partner_item, LAYOUT_ITEMPARTNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_partner_ql_header, LAYOUT_ITEMPARTNERQLHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_room_list, LAYOUT_ITEMROOMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_search_chat_history, LAYOUT_ITEMSEARCHCHATHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_search_group, LAYOUT_ITEMSEARCHGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_search_partner_header, LAYOUT_ITEMSEARCHPARTNERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_search_partner_item, LAYOUT_ITEMSEARCHPARTNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_selection, LAYOUT_ITEMSELECTION);
    // After this entry the table holds 93 pairs, one for each LAYOUT_ constant. A layout listed in
    // InnerLayoutIdLookup but missing here would have its id found by getLayoutId while
    // getDataBinder returned null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.almevio.main.R.layout.item_thumbnail, LAYOUT_ITEMTHUMBNAIL);
  }

  /**
   * Builds the binding for a single root view. layoutId is a resource id and is turned into a
   * local id first. For a layout not in the table the method returns null without reading the
   * view's tag, so an untagged view of some other layout does not throw here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, which is how a resource id outside
    // this table appears here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every local id is at least 1, so this test separates known layouts from the 0 returned for
    // unknown ones.
    if(localizedLayoutId > 0) {
      // The case methods compare this tag against one expected string per layout before they
      // construct anything.
      final Object tag = view.getTag();
      // A missing tag is rejected here with a RuntimeException, before dispatch, so the case
      // methods never receive null. If null reached them, their equals calls would simply fail and
      // the error would be an IllegalArgumentException instead.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are split across two methods, fifty ids each
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Worked numbers: id 1 gives (1 - 1) / 50 = 0, id 50 gives 0, id 51 gives 1, and id 93 gives
      // 92 / 50 = 1. With 93 ids the first method therefore holds 50 cases and the second holds
      // 43. The switch has no default branch, so any other index calls neither method and falls to
      // the final return.
      switch(methodIndex) {
        case 0: {
          // Ids 1 to 50, from activity_about through activity_search_partner.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // Ids 51 to 93, from activity_search_partner_more through item_thumbnail.
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for a resource id that is not in INTERNAL_LAYOUT_ID_LOOKUP, and for a methodIndex
    // with no case. A known layout with a wrong tag never gets here, because the case methods
    // throw instead.
    return null;
  }

  /**
   * Handles local ids 1 to 50. Each case accepts exactly one tag string. On a match it builds that
   * layout's binding class from the given component and view; on any other tag it throws
   * IllegalArgumentException naming the layout and echoing the tag it received. getDataBinder has
   * already rejected a null tag before calling this method.
   */
  private  ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Switches on the local id, not the resource id, because case labels need the compile-time
    // constants declared above.
    switch(internalId) {
      // Every case block ends in a return or a throw, so no case falls through into the next one.
      case  LAYOUT_ACTIVITYABOUT: {
        // The string literal is on the left, so String.equals is run against whatever object the
        // tag is. A tag that is not a String fails the match, and so does a String that differs in
        // any character, such as "layout/activity_about_1".
        if ("layout/activity_about_0".equals(tag)) {
          return new ActivityAboutBindingImpl(component, view);
        }
        // The message joins the layout name with the received tag's string form. For a tag of
        // "main" it reads: The tag for activity_about is invalid. Received: main.
        throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYACCOUNTSECURITY: {
        if ("layout/activity_account_security_0".equals(tag)) {
          return new ActivityAccountSecurityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_account_security is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBEHALFORDER: {
        if ("layout/activity_behalf_order_0".equals(tag)) {
          return new ActivityBehalfOrderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_behalf_order is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBLACKLIST: {
        if ("layout/activity_blacklist_0".equals(tag)) {
          return new ActivityBlacklistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_blacklist is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBUSINESSIDENTITY: {
        if ("layout/activity_business_identity_0".equals(tag)) {
          return new ActivityBusinessIdentityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_business_identity is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCAMERATRANSLATE: {
        if ("layout/activity_camera_translate_0".equals(tag)) {
          return new ActivityCameraTranslateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_camera_translate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANGEPHONE: {
        if ("layout/activity_change_phone_0".equals(tag)) {
          return new ActivityChangePhoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_phone is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHAT: {
        if ("layout/activity_chat_0".equals(tag)) {
          return new ActivityChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOMMERCIALAREA: {
        if ("layout/activity_commercial_area_0".equals(tag)) {
          return new ActivityCommercialAreaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_commercial_area is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOMPANY: {
        if ("layout/activity_company_0".equals(tag)) {
          return new ActivityCompanyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_company is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEDITINTRO: {
        if ("layout/activity_edit_intro_0".equals(tag)) {
          return new ActivityEditIntroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_intro is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEMAILDISPLAY: {
        if ("layout/activity_email_display_0".equals(tag)) {
          return new ActivityEmailDisplayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_email_display is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFONTSET: {
        if ("layout/activity_font_set_0".equals(tag)) {
          return new ActivityFontSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_font_set is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIDENTITYVERIFICATION: {
        if ("layout/activity_identity_verification_0".equals(tag)) {
          return new ActivityIdentityVerificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_identity_verification is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYIMAGEPREVIEW: {
        if ("layout/activity_image_preview_0".equals(tag)) {
          return new ActivityImagePreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_image_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINDUSTRYTYPE: {
        if ("layout/activity_industry_type_0".equals(tag)) {
          return new ActivityIndustryTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_industry_type is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINVOICE: {
        if ("layout/activity_invoice_0".equals(tag)) {
          return new ActivityInvoiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invoice is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINVOICEDETAIL: {
        if ("layout/activity_invoice_detail_0".equals(tag)) {
          return new ActivityInvoiceDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invoice_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINVOICEFORM: {
        if ("layout/activity_invoice_form_0".equals(tag)) {
          return new ActivityInvoiceFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invoice_form is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINVOICESUCCESS: {
        if ("layout/activity_invoice_success_0".equals(tag)) {
          return new ActivityInvoiceSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_invoice_success is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLANGUAGESETTING: {
        if ("layout/activity_language_setting_0".equals(tag)) {
          return new ActivityLanguageSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_language_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIAISONOFFICE: {
        if ("layout/activity_liaison_office_0".equals(tag)) {
          return new ActivityLiaisonOfficeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_liaison_office is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMEETINGUPLOAD: {
        if ("layout/activity_meeting_upload_0".equals(tag)) {
          return new ActivityMeetingUploadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_meeting_upload is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYQRCODE: {
        if ("layout/activity_my_qrcode_0".equals(tag)) {
          return new ActivityMyQrcodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_qrcode is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTNER: {
        if ("layout/activity_partner_0".equals(tag)) {
          return new ActivityPartnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTNERADD: {
        if ("layout/activity_partner_add_0".equals(tag)) {
          return new ActivityPartnerAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner_add is invalid. Received: " + tag);
      }
      // Uses the balck spelling throughout. The tag, the layout name and the binding class must
      // all match it character for character, as must the keys in InnerLayoutIdLookup.
      case  LAYOUT_ACTIVITYPARTNERBALCK: {
        if ("layout/activity_partner_balck_0".equals(tag)) {
          return new ActivityPartnerBalckBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner_balck is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTNERQL: {
        if ("layout/activity_partner_ql_0".equals(tag)) {
          return new ActivityPartnerQlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner_ql is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTNERSET: {
        if ("layout/activity_partner_set_0".equals(tag)) {
          return new ActivityPartnerSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner_set is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTNERVERIFY: {
        if ("layout/activity_partner_verify_0".equals(tag)) {
          return new ActivityPartnerVerifyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner_verify is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTNERVERIFYADD: {
        if ("layout/activity_partner_verify_add_0".equals(tag)) {
          return new ActivityPartnerVerifyAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner_verify_add is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTNERVERIFYBZ: {
        if ("layout/activity_partner_verify_bz_0".equals(tag)) {
          return new ActivityPartnerVerifyBzBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner_verify_bz is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTNERXQ: {
        if ("layout/activity_partner_xq_0".equals(tag)) {
          return new ActivityPartnerXqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner_xq is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPARTNERYZ: {
        if ("layout/activity_partner_yz_0".equals(tag)) {
          return new ActivityPartnerYzBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_partner_yz is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPASSWORDVERIFICATION: {
        if ("layout/activity_password_verification_0".equals(tag)) {
          return new ActivityPasswordVerificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_password_verification is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPAYBEHALF: {
        if ("layout/activity_pay_behalf_0".equals(tag)) {
          return new ActivityPayBehalfBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pay_behalf is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPAYORDER: {
        if ("layout/activity_pay_order_0".equals(tag)) {
          return new ActivityPayOrderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pay_order is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPERFECTINFO: {
        if ("layout/activity_perfect_info_0".equals(tag)) {
          return new ActivityPerfectInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_perfect_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPERSONALINFO: {
        if ("layout/activity_personal_info_0".equals(tag)) {
          return new ActivityPersonalInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_personal_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPHONEDISPLAY: {
        if ("layout/activity_phone_display_0".equals(tag)) {
          return new ActivityPhoneDisplayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_phone_display is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPROFILESETTINGS: {
        if ("layout/activity_profile_settings_0".equals(tag)) {
          return new ActivityProfileSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_profile_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPROMOTION: {
        if ("layout/activity_promotion_0".equals(tag)) {
          return new ActivityPromotionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_promotion is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGIONSELECT: {
        if ("layout/activity_region_select_0".equals(tag)) {
          return new ActivityRegionSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_region_select is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYROOMLIST: {
        if ("layout/activity_room_list_0".equals(tag)) {
          return new ActivityRoomListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_room_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCH: {
        if ("layout/activity_search_0".equals(tag)) {
          return new ActivitySearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCHADDPARTNER: {
        if ("layout/activity_search_add_partner_0".equals(tag)) {
          return new ActivitySearchAddPartnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_add_partner is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCHCAREMESSAGE: {
        if ("layout/activity_search_care_message_0".equals(tag)) {
          return new ActivitySearchCareMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_care_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCHCHATHISTORY: {
        if ("layout/activity_search_chat_history_0".equals(tag)) {
          return new ActivitySearchChatHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_chat_history is invalid. Received: " + tag);
      }
      // Id 50 is the last case this method handles. The next layout in the numbering,
      // activity_search_partner_more at 51, is in internalGetViewDataBinding1.
      case LAYOUT_ACTIVITYSEARCHPARTNER: {
        if ("layout/activity_search_partner_0".equals(tag)) {
          return new ActivitySearchPartnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_partner is invalid. Received: " + tag);
      }
    }
    // Reached only for an internalId with no case here. getDataBinder sends this method ids 1 to
    // 50, and every one of them has a case.
    return null;
  }

  /**
   * Overload for a binding passed as an array of root views. It returns null for a null or empty
   * array, and throws if a known layout's first view has no tag. Every other path also returns
   * null, because no layout of this package is constructed from a view array here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This is checked before views[0] is read, so an empty array cannot raise
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-id-to-local-id lookup as in the single-view method, where 0 means the layout
    // is not in this table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The other elements of the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // This is also the result for a known layout whose first view has a tag, because nothing after
    // the check constructs a binding.
    return null;
  }

  /**
   * Handles local ids 51 to 93, the ids above the first method's limit. The contract is the same
   * as in internalGetViewDataBinding0: one accepted tag per case, a new binding on a match, and
   * IllegalArgumentException otherwise.
   */
  private  ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Only ids from 51 up appear as case labels here. An id of 50 or below passed straight in
    // would fall to the final return null.
    switch(internalId) {
      // Id 51 comes here instead of the first method because (51 - 1) / 50 = 1.
      case  LAYOUT_ACTIVITYSEARCHPARTNERMORE: {
        if ("layout/activity_search_partner_more_0".equals(tag)) {
          return new ActivitySearchPartnerMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_partner_more is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETNEWPASSWORD: {
        if ("layout/activity_set_new_password_0".equals(tag)) {
          return new ActivitySetNewPasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_new_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTEAMMEMBERS: {
        if ("layout/activity_team_members_0".equals(tag)) {
          return new ActivityTeamMembersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_team_members is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTRANSLATE: {
        if ("layout/activity_translate_0".equals(tag)) {
          return new ActivityTranslateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_translate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTRANSLATETEXT: {
        if ("layout/activity_translate_text_0".equals(tag)) {
          return new ActivityTranslateTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_translate_text is invalid. Received: " + tag);
      }
      // The constant, the tag and the class all keep the short Ts form. The tag must read exactly
      // "layout/activity_ts_0".
      case  LAYOUT_ACTIVITYTS: {
        if ("layout/activity_ts_0".equals(tag)) {
          return new ActivityTsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ts is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUNIFIEDVIDEOPLAYER: {
        if ("layout/activity_unified_video_player_0".equals(tag)) {
          return new ActivityUnifiedVideoPlayerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_unified_video_player is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUPDATEHEAD: {
        if ("layout/activity_update_head_0".equals(tag)) {
          return new ActivityUpdateHeadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_update_head is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIDEOPLAYER: {
        if ("layout/activity_video_player_0".equals(tag)) {
          return new ActivityVideoPlayerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_player is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIP: {
        if ("layout/activity_vip_0".equals(tag)) {
          return new ActivityVipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_vip is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVOICETRANSLATE: {
        if ("layout/activity_voice_translate_0".equals(tag)) {
          return new ActivityVoiceTranslateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_voice_translate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWEBVIEW: {
        if ("layout/activity_webview_0".equals(tag)) {
          return new ActivityWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
      }
      // First fragment case, id 63. Fragment tags have the same "layout/<name>_0" form as the
      // activity tags.
      case  LAYOUT_FRAGMENTCHAT: {
        if ("layout/fragment_chat_0".equals(tag)) {
          return new FragmentChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFILE: {
        if ("layout/fragment_file_0".equals(tag)) {
          return new FragmentFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_file is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFILEURL: {
        if ("layout/fragment_file_url_0".equals(tag)) {
          return new FragmentFileUrlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_file_url is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOME: {
        if ("layout/fragment_home_0".equals(tag)) {
          return new FragmentHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOMEMY: {
        if ("layout/fragment_home_my_0".equals(tag)) {
          return new FragmentHomeMyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_my is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMINE: {
        if ("layout/fragment_mine_0".equals(tag)) {
          return new FragmentMineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTOVER: {
        if ("layout/fragment_over_0".equals(tag)) {
          return new FragmentOverBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_over is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPARTNER: {
        if ("layout/fragment_partner_0".equals(tag)) {
          return new FragmentPartnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_partner is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPARTNERFILES: {
        if ("layout/fragment_partner_files_0".equals(tag)) {
          return new FragmentPartnerFilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_partner_files is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPARTNERNEW: {
        if ("layout/fragment_partner_new_0".equals(tag)) {
          return new FragmentPartnerNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_partner_new is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPARTNERUNIFIED: {
        if ("layout/fragment_partner_unified_0".equals(tag)) {
          return new FragmentPartnerUnifiedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_partner_unified is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTROOM: {
        if ("layout/fragment_room_0".equals(tag)) {
          return new FragmentRoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_room is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSYSTEM: {
        if ("layout/fragment_system_0".equals(tag)) {
          return new FragmentSystemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_system is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRANSLATE: {
        if ("layout/fragment_translate_0".equals(tag)) {
          return new FragmentTranslateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_translate is invalid. Received: " + tag);
      }
      // First item case, id 77. Item bindings are built with the same two-argument constructor,
      // taking the component and the root view, as activity and fragment bindings.
      case  LAYOUT_ITEMCOMPANYCONTACT: {
        if ("layout/item_company_contact_0".equals(tag)) {
          return new ItemCompanyContactBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_company_contact is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHOMEMENU: {
        if ("layout/item_home_menu_0".equals(tag)) {
          return new ItemHomeMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_home_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHOMEMENUGRID: {
        if ("layout/item_home_menu_grid_0".equals(tag)) {
          return new ItemHomeMenuGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_home_menu_grid is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMINVOICE: {
        if ("layout/item_invoice_0".equals(tag)) {
          return new ItemInvoiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_invoice is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLIAISONITEM: {
        if ("layout/item_liaison_item_0".equals(tag)) {
          return new ItemLiaisonItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_liaison_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMATCHFRIEND: {
        if ("layout/item_match_friend_0".equals(tag)) {
          return new ItemMatchFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_match_friend is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMINECHUCHUANG: {
        if ("layout/item_mine_chuchuang_0".equals(tag)) {
          return new ItemMineChuchuangBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mine_chuchuang is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPARTNERHEADER: {
        if ("layout/item_partner_header_0".equals(tag)) {
          return new ItemPartnerHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_partner_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPARTNERITEM: {
        if ("layout/item_partner_item_0".equals(tag)) {
          return new ItemPartnerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_partner_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPARTNERQLHEADER: {
        if ("layout/item_partner_ql_header_0".equals(tag)) {
          return new ItemPartnerQlHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_partner_ql_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROOMLIST: {
        if ("layout/item_room_list_0".equals(tag)) {
          return new ItemRoomListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_room_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHCHATHISTORY: {
        if ("layout/item_search_chat_history_0".equals(tag)) {
          return new ItemSearchChatHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_chat_history is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHGROUP: {
        if ("layout/item_search_group_0".equals(tag)) {
          return new ItemSearchGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_group is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHPARTNERHEADER: {
        if ("layout/item_search_partner_header_0".equals(tag)) {
          return new ItemSearchPartnerHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_partner_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHPARTNERITEM: {
        if ("layout/item_search_partner_item_0".equals(tag)) {
          return new ItemSearchPartnerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_partner_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSELECTION: {
        if ("layout/item_selection_0".equals(tag)) {
          return new ItemSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_selection is invalid. Received: " + tag);
      }
      // Id 93 is the highest local id and the last case. A layout added after it would take 94
      // and, since (94 - 1) / 50 = 1, would belong in this method.
      case  LAYOUT_ITEMTHUMBNAIL: {
        if ("layout/item_thumbnail_0".equals(tag)) {
          return new ItemThumbnailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_thumbnail is invalid. Received: " + tag);
      }
    }
    // Reached for an internalId with no case in this method, for example any id from 1 to 50.
    return null;
  }

  /**
   * Works in the opposite direction to getDataBinder, turning a tag string back into an R.layout
   * resource id. It returns 0 for null and for any unknown tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning here for null means InnerLayoutIdLookup is not accessed. Its static map is built
    // only when the first non-null tag is looked up.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys initializes that nested class and fills its
    // map. A tag must match a key exactly: "layout/fragment_home_0" gives R.layout.fragment_home,
    // while "layout/fragment_home_1" gives null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The value is unboxed only after the null test, so a missing key returns 0 instead of
    // throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name using InnerBrLookup. Ids 0, 1 and 2 give "_all",
   * "contact" and "user".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key it does not hold, so an id such as 3 yields null. No
    // default name is substituted.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the four mappers this one names as dependencies: the base adapters mapper from
   * androidx.databinding and the mappers of the common, framework and login packages. Each call
   * creates a new list holding new mapper instances, and nothing is cached.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 equals the number of adds below, so the list never grows. The caller
    // receives a mutable ArrayList that this class keeps no reference to.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // Fully qualified names are needed because all five classes, this one included, are named
    // DataBinderMapperImpl.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.almevio.common.DataBinderMapperImpl());
    result.add(new com.almevio.framework.DataBinderMapperImpl());
    result.add(new com.almevio.login.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the binding variable name table. As a nested static class it is initialized on first
   * use, so the SparseArray is built only when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * Keys are small, dense ints starting at 0. The capacity of 3 matches the three entries.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Index 0 holds "_all". The other names follow in alphabetical order, contact at 1 and user
      // at 2.
      sKeys.put(0, "_all");
      sKeys.put(1, "contact");
      sKeys.put(2, "user");
    }
  }

  /**
   * Holds the tag-to-layout map used by getLayoutId. Like InnerBrLookup it is initialized on first
   * access, so if getLayoutId is never called with a non-null tag, the map is never built.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 93 matches the number of entries. HashMap rounds it up to 128 buckets with a
     * resize threshold of 96 at the default load factor, so all 93 puts fit without a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(93);

    static {
      // Each key is the exact tag string the matching case accepts, and each value is the resource
      // id that INTERNAL_LAYOUT_ID_LOOKUP uses as a key, so the three tables must name the same 93
      // layouts. For example, "layout/activity_about_0" maps to R.layout.activity_about, which
      // INTERNAL_LAYOUT_ID_LOOKUP maps to 1.
      sKeys.put("layout/activity_about_0", com.almevio.main.R.layout.activity_about);
      sKeys.put("layout/activity_account_security_0", com.almevio.main.R.layout.activity_account_security);
      sKeys.put("layout/activity_behalf_order_0", com.almevio.main.R.layout.activity_behalf_order);
      sKeys.put("layout/activity_blacklist_0", com.almevio.main.R.layout.activity_blacklist);
      sKeys.put("layout/activity_business_identity_0", com.almevio.main.R.layout.activity_business_identity);
      sKeys.put("layout/activity_camera_translate_0", com.almevio.main.R.layout.activity_camera_translate);
      sKeys.put("layout/activity_change_phone_0", com.almevio.main.R.layout.activity_change_phone);
      sKeys.put("layout/activity_chat_0", com.almevio.main.R.layout.activity_chat);
      sKeys.put("layout/activity_commercial_area_0", com.almevio.main.R.layout.activity_commercial_area);
      sKeys.put("layout/activity_company_0", com.almevio.main.R.layout.activity_company);
      sKeys.put("layout/activity_edit_intro_0", com.almevio.main.R.layout.activity_edit_intro);
      sKeys.put("layout/activity_email_display_0", com.almevio.main.R.layout.activity_email_display);
      sKeys.put("layout/activity_font_set_0", com.almevio.main.R.layout.activity_font_set);
      sKeys.put("layout/activity_identity_verification_0", com.almevio.main.R.layout.activity_identity_verification);
      sKeys.put("layout/activity_image_preview_0", com.almevio.main.R.layout.activity_image_preview);
      sKeys.put("layout/activity_industry_type_0", com.almevio.main.R.layout.activity_industry_type);
      sKeys.put("layout/activity_invoice_0", com.almevio.main.R.layout.activity_invoice);
      sKeys.put("layout/activity_invoice_detail_0", com.almevio.main.R.layout.activity_invoice_detail);
      sKeys.put("layout/activity_invoice_form_0", com.almevio.main.R.layout.activity_invoice_form);
      sKeys.put("layout/activity_invoice_success_0", com.almevio.main.R.layout.activity_invoice_success);
      sKeys.put("layout/activity_language_setting_0", com.almevio.main.R.layout.activity_language_setting);
      sKeys.put("layout/activity_liaison_office_0", com.almevio.main.R.layout.activity_liaison_office);
      sKeys.put("layout/activity_main_0", com.almevio.main.R.layout.activity_main);
      sKeys.put("layout/activity_meeting_upload_0", com.almevio.main.R.layout.activity_meeting_upload);
      sKeys.put("layout/activity_my_qrcode_0", com.almevio.main.R.layout.activity_my_qrcode);
      sKeys.put("layout/activity_partner_0", com.almevio.main.R.layout.activity_partner);
      sKeys.put("layout/activity_partner_add_0", com.almevio.main.R.layout.activity_partner_add);
      sKeys.put("layout/activity_partner_balck_0", com.almevio.main.R.layout.activity_partner_balck);
      sKeys.put("layout/activity_partner_ql_0", com.almevio.main.R.layout.activity_partner_ql);
      sKeys.put("layout/activity_partner_set_0", com.almevio.main.R.layout.activity_partner_set);
      sKeys.put("layout/activity_partner_verify_0", com.almevio.main.R.layout.activity_partner_verify);
      sKeys.put("layout/activity_partner_verify_add_0", com.almevio.main.R.layout.activity_partner_verify_add);
      sKeys.put("layout/activity_partner_verify_bz_0", com.almevio.main.R.layout.activity_partner_verify_bz);
      sKeys.put("layout/activity_partner_xq_0", com.almevio.main.R.layout.activity_partner_xq);
      sKeys.put("layout/activity_partner_yz_0", com.almevio.main.R.layout.activity_partner_yz);
      sKeys.put("layout/activity_password_verification_0", com.almevio.main.R.layout.activity_password_verification);
      sKeys.put("layout/activity_pay_behalf_0", com.almevio.main.R.layout.activity_pay_behalf);
      sKeys.put("layout/activity_pay_order_0", com.almevio.main.R.layout.activity_pay_order);
      sKeys.put("layout/activity_perfect_info_0", com.almevio.main.R.layout.activity_perfect_info);
      sKeys.put("layout/activity_personal_info_0", com.almevio.main.R.layout.activity_personal_info);
      sKeys.put("layout/activity_phone_display_0", com.almevio.main.R.layout.activity_phone_display);
      sKeys.put("layout/activity_profile_settings_0", com.almevio.main.R.layout.activity_profile_settings);
      sKeys.put("layout/activity_promotion_0", com.almevio.main.R.layout.activity_promotion);
      sKeys.put("layout/activity_region_select_0", com.almevio.main.R.layout.activity_region_select);
      sKeys.put("layout/activity_room_list_0", com.almevio.main.R.layout.activity_room_list);
      sKeys.put("layout/activity_search_0", com.almevio.main.R.layout.activity_search);
      sKeys.put("layout/activity_search_add_partner_0", com.almevio.main.R.layout.activity_search_add_partner);
      sKeys.put("layout/activity_search_care_message_0", com.almevio.main.R.layout.activity_search_care_message);
      sKeys.put("layout/activity_search_chat_history_0", com.almevio.main.R.layout.activity_search_chat_history);
      sKeys.put("layout/activity_search_partner_0", com.almevio.main.R.layout.activity_search_partner);
      sKeys.put("layout/activity_search_partner_more_0", com.almevio.main.R.layout.activity_search_partner_more);
      sKeys.put("layout/activity_set_new_password_0", com.almevio.main.R.layout.activity_set_new_password);
      sKeys.put("layout/activity_team_members_0", com.almevio.main.R.layout.activity_team_members);
      sKeys.put("layout/activity_translate_0", com.almevio.main.R.layout.activity_translate);
      sKeys.put("layout/activity_translate_text_0", com.almevio.main.R.layout.activity_translate_text);
      sKeys.put("layout/activity_ts_0", com.almevio.main.R.layout.activity_ts);
      sKeys.put("layout/activity_unified_video_player_0", com.almevio.main.R.layout.activity_unified_video_player);
      sKeys.put("layout/activity_update_head_0", com.almevio.main.R.layout.activity_update_head);
      sKeys.put("layout/activity_video_player_0", com.almevio.main.R.layout.activity_video_player);
      sKeys.put("layout/activity_vip_0", com.almevio.main.R.layout.activity_vip);
      sKeys.put("layout/activity_voice_translate_0", com.almevio.main.R.layout.activity_voice_translate);
      sKeys.put("layout/activity_webview_0", com.almevio.main.R.layout.activity_webview);
      sKeys.put("layout/fragment_chat_0", com.almevio.main.R.layout.fragment_chat);
      sKeys.put("layout/fragment_file_0", com.almevio.main.R.layout.fragment_file);
      sKeys.put("layout/fragment_file_url_0", com.almevio.main.R.layout.fragment_file_url);
      sKeys.put("layout/fragment_home_0", com.almevio.main.R.layout.fragment_home);
      sKeys.put("layout/fragment_home_my_0", com.almevio.main.R.layout.fragment_home_my);
      sKeys.put("layout/fragment_mine_0", com.almevio.main.R.layout.fragment_mine);
      sKeys.put("layout/fragment_over_0", com.almevio.main.R.layout.fragment_over);
      sKeys.put("layout/fragment_partner_0", com.almevio.main.R.layout.fragment_partner);
      sKeys.put("layout/fragment_partner_files_0", com.almevio.main.R.layout.fragment_partner_files);
      sKeys.put("layout/fragment_partner_new_0", com.almevio.main.R.layout.fragment_partner_new);
      sKeys.put("layout/fragment_partner_unified_0", com.almevio.main.R.layout.fragment_partner_unified);
      sKeys.put("layout/fragment_room_0", com.almevio.main.R.layout.fragment_room);
      sKeys.put("layout/fragment_system_0", com.almevio.main.R.layout.fragment_system);
      sKeys.put("layout/fragment_translate_0", com.almevio.main.R.layout.fragment_translate);
      sKeys.put("layout/item_company_contact_0", com.almevio.main.R.layout.item_company_contact);
      sKeys.put("layout/item_home_menu_0", com.almevio.main.R.layout.item_home_menu);
      sKeys.put("layout/item_home_menu_grid_0", com.almevio.main.R.layout.item_home_menu_grid);
      sKeys.put("layout/item_invoice_0", com.almevio.main.R.layout.item_invoice);
      sKeys.put("layout/item_liaison_item_0", com.almevio.main.R.layout.item_liaison_item);
      sKeys.put("layout/item_match_friend_0", com.almevio.main.R.layout.item_match_friend);
      sKeys.put("layout/item_mine_chuchuang_0", com.almevio.main.R.layout.item_mine_chuchuang);
      sKeys.put("layout/item_partner_header_0", com.almevio.main.R.layout.item_partner_header);
      sKeys.put("layout/item_partner_item_0", com.almevio.main.R.layout.item_partner_item);
      sKeys.put("layout/item_partner_ql_header_0", com.almevio.main.R.layout.item_partner_ql_header);
      sKeys.put("layout/item_room_list_0", com.almevio.main.R.layout.item_room_list);
      sKeys.put("layout/item_search_chat_history_0", com.almevio.main.R.layout.item_search_chat_history);
      sKeys.put("layout/item_search_group_0", com.almevio.main.R.layout.item_search_group);
      sKeys.put("layout/item_search_partner_header_0", com.almevio.main.R.layout.item_search_partner_header);
      sKeys.put("layout/item_search_partner_item_0", com.almevio.main.R.layout.item_search_partner_item);
      sKeys.put("layout/item_selection_0", com.almevio.main.R.layout.item_selection);
      // Last of the 93 entries. HashMap.put overwrites, so a repeated key would silently replace
      // an earlier mapping.
      sKeys.put("layout/item_thumbnail_0", com.almevio.main.R.layout.item_thumbnail);
    }
  }
}
