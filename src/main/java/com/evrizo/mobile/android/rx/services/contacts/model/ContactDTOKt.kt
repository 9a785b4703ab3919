/*
 * Converts a ContactDTO into a VcardDTO. Names become FN and N, while company and email become ORG
 * and EMAIL only when non-empty. Each phone number becomes a TEL entry whose type resource is
 * chosen from the number's type string.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import java.util.Locale

fun ContactDTO.toVcard(): VcardDTO {
    val vCardDTO = VcardDTO()
    val description = VcardDTO.Description()
    val givenName: String = firstname ?: ""
    val familyName: String = lastname ?: ""
    // Missing names become empty strings, so firstname "Ann" with no lastname gives FN "Ann" and a
    // null Family.
    description.FN = "$givenName $familyName".trim()
    description.N = VcardDTO.Description.Names().apply {
        this.Given = givenName.takeIf { it.isNotEmpty() }
        this.Family = familyName.takeIf { it.isNotEmpty() }
    }
    if (!company.isNullOrEmpty()) {
        description.ORG = VcardDTO.Description.Org().apply { Orgname = company }
    }
    if (!email.isNullOrEmpty()) {
        description.EMAIL = VcardDTO.Description.Email().apply {
            value = email
        }
    }
    val telList = phonenumbers?.map {
        VcardDTO.Description.Tel().apply {
            value = it.number
            type = listOf(
                VcardDTO.Description.Type().apply {
                    // Matching ignores case under Locale.ROOT, so "Mobile" and "CELL" both map to
                    // the cell resource. Any unmatched type, such as "pager", falls back to work.
                    resource = when (it.type.lowercase(Locale.ROOT)) {
                        "work" -> "http://www.w3.org/2001/vcard-rdf/3.0#work"
                        "mobile", "cell" -> "http://www.w3.org/2001/vcard-rdf/3.0#cell"
                        "home" -> "http://www.w3.org/2001/vcard-rdf/3.0#home"
                        "fax" -> "http://www.w3.org/2001/vcard-rdf/3.0#fax"
                        "short" -> "http://www.company.example/company-rdf/#shortnumber"
                        else -> "http://www.w3.org/2001/vcard-rdf/3.0#work"
                    }
                }
            )
        }
    }
    // A null or empty phone list leaves TEL unset.
    if (!telList.isNullOrEmpty()) {
        description.TEL = telList
    }
    vCardDTO.setDescription(description)
    return vCardDTO
}
