/*
 * Turns the nine values of the profile-completion form into one map of server fields and hands it
 * to the fragment view model's updateUser. profileSubmitCallback exposes the private class only as
 * a nine-argument function type. invoke does the mapping, logs the map and triggers the update.
 */
package com.almevio.main.ui.partner.fragment

import android.util.Log

    /**
     * Holds only the fragment; TAG and the view model are read from it on each call.
     */
    private class ProfileSubmitCallback(
        val fragment: PartnerFragmentNew
    ) :
        Function9<String, String, String, String, List<String>, List<String>, List<String>, List<String>, List<String>, Unit>{
        /**
         * Parameter order matters: four strings followed by five lists, so swapping two lists
         * still compiles.
         */
        override fun invoke(
            name: String,
            genderKey: String,
            nationalityKey: String,
            nationalityName: String,
            businessIdentityKeys: List<String>,
            industryTypeKeys: List<String>,
            businessRegionKeys: List<String>,
            partnerTypeKeys: List<String>,
            partnerIndustryKeys: List<String>
        ) {
            // 构建更新用户资料的数据
                    val updateData = hashMapOf<String, Any?>().apply {
                        // Key spellings such as bussIdentityList are sent exactly as written;
                        // renaming one changes the submitted field.
                        put("nickname", name)
                        // 将性别字符串转换为整数，无法解析时默认为1
                        val genderInt = genderKey.toIntOrNull() ?: 1
                        // For example "2" yields 2, while "" or "abc" falls back to 1.
                        put("gender", genderInt )
                        // areaId gets the nationality key and areaName its display name.
                        put("areaId", nationalityKey)
                        put("areaName", nationalityName)
                        // 多选字段以列表形式传递
                        put("bussIdentityList", businessIdentityKeys)
                        put("industryList", industryTypeKeys)
                        put("careBussAreaList", businessRegionKeys)
                        // Partner preferences map onto the care fields: partnerTypeKeys to
                        // careBussIdentityList and partnerIndustryKeys to careIndustryList.
                        put("careBussIdentityList", partnerTypeKeys)
                        put("careIndustryList", partnerIndustryKeys)
                    }

            // The whole map is logged, including nickname and area values.
            Log.d(fragment.TAG, "提交资料完善数据: $updateData")
            // No result is read here; invoke returns once the call is made.
            fragment.mViewModel.updateUser(updateData)
        }
    }

/**
 * Typed as the function rather than the class, so callers see only a plain lambda.
 */
internal fun profileSubmitCallback(fragment: PartnerFragmentNew): (String, String, String, String, List<String>, List<String>, List<String>, List<String>, List<String>) -> Unit =
    ProfileSubmitCallback(fragment)
