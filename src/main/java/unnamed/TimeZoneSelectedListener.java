package unnamed;

/** The zone picked for the meeting: the event and the form take it. */
public final class TimeZoneSelectedListener implements TimeZonePicker.OnTimeZoneSelectedListener {
    public final CreateEventFragment fragment;

    public TimeZoneSelectedListener(CreateEventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeZoneSelected(ZoneInfo zone) {
        fragment.zoneInfo = zone;
        fragment.timeZoneId = zone.id;
        fragment.binding.event.setTimeZone(zone.id);
        fragment.viewModel.zoneInfo = zone;
        fragment.viewModel.updateViews();
        fragment.updateDoneMenuState();
    }
}
