/*
 * Turns the diversion fetched from DiversionRepository into a list of CallDiversionViewObject rows
 * for display, and deletes a rule by its type on one or both lines. fetchDiversionRule stores the
 * fetched diversion in the public diversion property. It builds one row per primary-line rule,
 * pairing it with the secondary line's number for the same routing type when more than one line
 * rule exists. Both methods return liveData builders, so the repository calls run when the
 * LiveData becomes active and results reach observers through emit.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionLineRules
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import unnamed.DiversionRepository
import unnamed.LineRulesFinder
import unnamed.LogHelper

class CallDiversionViewModel {
    private val tag: String? = ""
    /**
     * Holds the last non-null diversion seen by fetchDiversionRule; it stays null until a fetch
     * returns one.
     */
    var diversion: Diversion? = null

    fun fetchDiversionRule(): LiveData<List<CallDiversionViewObject>> = liveData {

        val diversion =
            DiversionRepository.fetchDiversion()
        val callDiversionViewObjects: MutableList<CallDiversionViewObject> = ArrayList()
        // Only a non-null result overwrites the stored diversion, so a null fetch leaves the
        // previous value in place.
        diversion?.let {
            this@CallDiversionViewModel.diversion = it
        }
        if (diversion?.userDiversionLineRules?.isNullOrEmpty() == false) {
            // Multi-line is decided by the count of line rules, not their types: two rules of any
            // type take this branch.
            val isMultiLine =  diversion.userDiversionLineRules.size > 1
            if (isMultiLine) {
                val primaryLineRule =
                    LineRulesFinder.find(diversion, UserDiversionLineRules.LineType.PRIMARY)
                val secondaryLineRule =
                    LineRulesFinder.find(diversion, UserDiversionLineRules.LineType.SECONDARY)
                // Rows follow the primary line's rule order, so a routing type present only on the
                // secondary line gets no row.
                primaryLineRule?.userDiversionRules?.forEach { userDiversionRule ->
                    val callDiversionViewObject =
                        CallDiversionViewObject(
                            userDiversionRule.diversionRoutingRulesType,
                            callDiversionViewType = CallDiversionViewObject.CallDiversionViewType.MULTI_LINE
                        )
                    // The first primary rule with the same routing type supplies the number, so
                    // duplicate types on a line all show the first match's number.
                    callDiversionViewObject.phoneNumberPrimary =
                        primaryLineRule.userDiversionRules.firstOrNull {
                            it.diversionRoutingRulesType == callDiversionViewObject.diversionRoutingRulesType
                        }?.phoneNumber
                    secondaryLineRule?.let {
                        callDiversionViewObject.phoneNumberSecondary =
                            secondaryLineRule.userDiversionRules.firstOrNull {
                                it.diversionRoutingRulesType == callDiversionViewObject.diversionRoutingRulesType
                            }?.phoneNumber
                    }
                    // A row is kept when either number is non-empty, since TextUtils.isEmpty
                    // counts null as empty. For example, an empty primary number with a set
                    // secondary number still adds the row.
                    if (!TextUtils.isEmpty(callDiversionViewObject.phoneNumberPrimary) || !TextUtils.isEmpty(
                            callDiversionViewObject.phoneNumberSecondary
                        )
                    ) {
                        callDiversionViewObjects.add(callDiversionViewObject)
                    }
                }
            } else {
                val primaryLineRule =
                    diversion.userDiversionLineRules.firstOrNull { it.lineOrderType == UserDiversionLineRules.LineType.PRIMARY }
                primaryLineRule?.userDiversionRules?.forEach { userDiversionRule ->
                    val callDiversionViewObject = CallDiversionViewObject(
                        userDiversionRule.diversionRoutingRulesType
                    )
                    callDiversionViewObject.phoneNumberPrimary = primaryLineRule.userDiversionRules.firstOrNull {
                        it.diversionRoutingRulesType == callDiversionViewObject.diversionRoutingRulesType
                    }?.phoneNumber
                    if (!TextUtils.isEmpty(callDiversionViewObject.phoneNumberPrimary)) {
                        callDiversionViewObjects.add(callDiversionViewObject)
                    }
                }
            }
            emit( callDiversionViewObjects)
        } else {
            // When the diversion is null or has no line rules, the LiveData's current value is
            // emitted again if it has one, otherwise the empty list.
            if(latestValue != null) {
                emit( latestValue!!)
            } else {
                emit(callDiversionViewObjects)
            }
        }
    }

    fun deleteDiversionRule(
        isMultiLine: Boolean,
        ruleType: UserDiversionRules.RuleType
    ): LiveData<Boolean> = liveData {
        if (!isMultiLine) {
            // Lines are named by the strings "PRIMARY" and "SECONDARY", with the rule type passed
            // as its enum name.
            val deleted = DiversionRepository.deleteRule( "PRIMARY" ,
                    ruleType.name)
            LogHelper.log(
                "deleteDiversionRule PRIMARY ",
                Log.DEBUG,
                deleted,
                tag
            )
            emit(deleted)
        } else {
            // Multi-line deletes hit the primary line, then the secondary line. Each deleteRule
            // result is logged, and true is emitted only when both lines were deleted.
            val primaryDeleted = DiversionRepository.deleteRule( "PRIMARY",ruleType.name)
            LogHelper.log(
                "deleteDiversionRule multiline PRIMARY ",
                Log.DEBUG,
                primaryDeleted,
                tag
            )
            // This runs whatever primaryDeleted was; a false primary result with a true secondary
            // result still emits false.
            val secondaryDeleted = DiversionRepository.deleteRule( "SECONDARY",
                    ruleType.name
                )
            LogHelper.log(
                "deleteDiversionRule multiline SECONDARY ",
                Log.DEBUG,
                secondaryDeleted,
                tag
            )
            emit(primaryDeleted && secondaryDeleted)
        }
    }


}
