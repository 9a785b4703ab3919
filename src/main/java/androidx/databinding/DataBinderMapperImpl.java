package androidx.databinding;

import android.view.View;

import com.evrizo.mobile.android.evrizo.R;

import unnamed.CallControlsBinding;
import unnamed.DialerFragmentBindingImpl;
import unnamed.FullscreenDialerBinding;
import unnamed.CreateEventBindingImpl;
import unnamed.RecurrencePickerBinding;
import unnamed.ToolbarDialerBinding;
import unnamed.UserActivityBinding;
import unnamed.VoipSearchBinding;

/**
 * The app's data-binding mapper, which the data-binding build step would generate: DataBindingUtil asks it which
 * binding class belongs to a layout (by layout id, or by the "layout/<name>_0" tag of the layout's root view).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    public DataBinderMapperImpl() {
        addMapper(new AppMapper());
    }

    static final class AppMapper extends DataBinderMapper {
        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
            if (layoutId == R.layout.dialer_fragment) {
                return new DialerFragmentBindingImpl(component, view);
            } else if (layoutId == R.layout.voip_dialer_fullscreen) {
                return new FullscreenDialerBinding(component, view);
            } else if (layoutId == R.layout.voip_dialer_toolbar) {
                return new ToolbarDialerBinding(component, view);
            } else if (layoutId == R.layout.voip_call_controls) {
                return new CallControlsBinding(component, view);
            } else if (layoutId == R.layout.voip_search) {
                return new VoipSearchBinding(component, view);
            } else if (layoutId == R.layout.user_activity_data_binding) {
                return new UserActivityBinding(component, view);
            } else if (layoutId == R.layout.meeting_recurrence_layout) {
                return new RecurrencePickerBinding(component, view);
            } else if (layoutId == R.layout.create_event_fragment) {
                return new CreateEventBindingImpl(component, view);
            }
            return null;
        }

        @Override
        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
            return null;
        }

        @Override
        public int getLayoutId(String tag) {
            if (tag == null) {
                return 0;
            }
            switch (tag) {
                case "layout/dialer_fragment_0":
                    return R.layout.dialer_fragment;
                case "layout/voip_dialer_fullscreen_0":
                    return R.layout.voip_dialer_fullscreen;
                case "layout/voip_dialer_toolbar_0":
                    return R.layout.voip_dialer_toolbar;
                case "layout/voip_call_controls_0":
                    return R.layout.voip_call_controls;
                case "layout/voip_search_0":
                    return R.layout.voip_search;
                case "layout/user_activity_data_binding_0":
                    return R.layout.user_activity_data_binding;
                case "layout/meeting_recurrence_layout_0":
                    return R.layout.meeting_recurrence_layout;
                case "layout/create_event_fragment_0":
                    return R.layout.create_event_fragment;
                default:
                    return 0;
            }
        }

        @Override
        public String convertBrIdToString(int id) {
            return id == 1 ? "call" : id == 7 ? "audioRoute" : id == 15 ? "controller" : id == 16 ? "presenter" : id == 26 ? "viewModel" : id == 29 ? "transferActive" : null;
        }
    }
}
