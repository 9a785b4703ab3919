package unnamed

/** The arguments of WebFragment (nav graph destination webFragment): the page to show and its title. */
class WebFragmentArgs(@JvmField val url: String, @JvmField val title: String)
