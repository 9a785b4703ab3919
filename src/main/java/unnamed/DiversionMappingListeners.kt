package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.widget.PopupMenu
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentResultListener
import com.evrizo.mobile.android.rx.services.activitydiversionmapping.model.DiversionMapping
import com.evrizo.mobile.android.rx.services.activitydiversionmapping.model.DiversionMappings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/** Closing a diversion row's menu leaves the row as it is; the chosen item has done its work. */
class PopupDismissListener : PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu) = Unit
}

/** "Cancel" on the delete question: the diversion stays. */
class CancelDeleteListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}

/** "OK" on the delete question: the mappings are fetched and DiversionMappingObserver drops [item]'s. */
class ConfirmDeleteListener(@JvmField val fragment: DiversionsFragment, @JvmField val item: ActivityItem) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        DiversionRepository.loadMappings().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(DiversionMappingObserver(this))
    }
}

/** The add/edit dialog's result: its activity now diverts to the number it carries. */
class DiversionSavedListener(@JvmField val fragment: DiversionsFragment, @JvmField val kind: Int) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) = updateMapping(fragment, result)
}

/** The dialog's delete button: its activity (with no number) no longer diverts. */
class DiversionDeletedListener(@JvmField val fragment: DiversionsFragment, @JvmField val kind: Int) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) = updateMapping(fragment, result)
}

/**
 * The mapping of the result's activity becomes its diversion number, or goes when it has none; the
 * list is shown again. A result without an activity (the dialog was closed) changes nothing.
 */
private fun updateMapping(fragment: DiversionsFragment, result: Bundle) {
    val item = BundleCompat.getParcelable(result, "user_activity_model", ActivityItem::class.java) ?: return
    fragment.setLoading(true)
    DiversionRepository.loadMappings().flatMap { mappings ->
        mappings.diversionMappingList.removeAll { it.activityId == item.id }
        if (item.hasDiversion()) {
            mappings.diversionMappingList.add(DiversionMapping().apply {
                activityId = item.id
                phoneNumber = item.diversionNumber
            })
        }
        Observable.create(DiversionMappingUpdater(DiversionRepository, mappings))
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DiversionsRefreshObserver(fragment))
}

/** Writes [mappings] to the back end and emits them once written. */
class DiversionMappingUpdater(private val repository: DiversionRepository, private val mappings: DiversionMappings) :
    ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        try {
            repository.saveMappings(mappings)
            emitter.onNext(mappings)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}

/** Shows the written mappings in [fragment]'s list; loading ends either way. */
class DiversionsRefreshObserver(private val fragment: DiversionsFragment) : AvatarObserver {
    override fun onSubscribe(d: Disposable) = Unit

    override fun onNext(t: Any) {
        DiversionsFragment.applyDiversionMappings(fragment, (t as DiversionMappings).diversionMappingList)
        fragment.setLoading(false)
    }

    override fun onError(e: Throwable) = fragment.setLoading(false)

    override fun onComplete() = Unit
}
