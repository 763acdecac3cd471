/*
 * Gives names to a fixed set of int resource ids for theme attributes, one public static final
 * field per attribute, grouped under letter headings by the first letter of the name. Nothing here
 * runs: each value is a compile-time constant that callers read by name, and the Java compiler
 * copies such constants into every class that uses them, so a changed value only takes effect once
 * those classes are rebuilt. Across the whole class the ids rise strictly in declaration order,
 * and no two fields share a value.
 */
package app.theme.attrs;

/**
 * Resource ids of theme attributes.
 */
public final class ThemeAttrs {

    /** a **/
    public static final int actionBarDivider = 2130968583;
    /**
     * Where names follow one another with no id between them, each id is one more than the one
     * before, as from actionBarDivider at 2130968583 to this field at 2130968584; a jump in value
     * marks ids that no field here holds.
     */
    public static final int actionBarItemBackground = 2130968584;
    public static final int actionBarPopupTheme = 2130968585;
    public static final int actionBarSize = 2130968586;
    public static final int actionBarSplitStyle = 2130968587;
    public static final int actionBarStyle = 2130968588;
    public static final int actionBarTabBarStyle = 2130968589;
    public static final int actionBarTabStyle = 2130968590;
    public static final int actionBarTabTextStyle = 2130968591;
    public static final int actionBarTheme = 2130968592;
    public static final int actionBarWidgetTheme = 2130968593;
    public static final int actionButtonStyle = 2130968594;
    public static final int actionDropDownStyle = 2130968595;
    public static final int actionLayout = 2130968596;
    public static final int actionMenuTextAppearance = 2130968597;
    public static final int actionMenuTextColor = 2130968598;
    public static final int actionModeBackground = 2130968599;
    public static final int actionModeCloseButtonStyle = 2130968600;
    public static final int actionModeCloseDrawable = 2130968601;
    public static final int actionModeCopyDrawable = 2130968602;
    public static final int actionModeCutDrawable = 2130968603;
    public static final int actionModeFindDrawable = 2130968604;
    public static final int actionModePasteDrawable = 2130968605;
    public static final int actionModePopupWindowStyle = 2130968606;
    public static final int actionModeSelectAllDrawable = 2130968607;
    public static final int actionModeShareDrawable = 2130968608;
    public static final int actionModeSplitBackground = 2130968609;
    public static final int actionModeStyle = 2130968610;
    public static final int actionModeWebSearchDrawable = 2130968611;
    public static final int actionOverflowButtonStyle = 2130968612;
    public static final int actionOverflowMenuStyle = 2130968613;
    public static final int actionProviderClass = 2130968614;
    /**
     * Skips 2130968615: actionProviderClass holds 2130968614 and this field 2130968616, so no
     * constant in this class equals 2130968615, and matching that id against these fields finds
     * nothing.
     */
    public static final int actionViewClass = 2130968616;
    public static final int activityChooserViewStyle = 2130968617;
    public static final int alertDialogButtonGroupStyle = 2130968618;
    public static final int alertDialogCenterButtons = 2130968619;
    public static final int alertDialogStyle = 2130968620;
    public static final int alertDialogTheme = 2130968621;
    public static final int allowStacking = 2130968622;
    public static final int alpha = 2130968623;
    public static final int alphabeticModifiers = 2130968624;
    /**
     * The six values 2130968625 to 2130968630, between alphabeticModifiers and arrowHeadLength,
     * belong to no field here.
     */
    public static final int arrowHeadLength = 2130968631;
    public static final int arrowShaftLength = 2130968632;
    public static final int autoCompleteTextViewStyle = 2130968634;
    public static final int autoSizeMaxTextSize = 2130968635;
    public static final int autoSizeMinTextSize = 2130968636;
    public static final int autoSizePresetSizes = 2130968637;
    public static final int autoSizeStepGranularity = 2130968638;
    public static final int autoSizeTextType = 2130968639;

    /** b **/
    public static final int background = 2130968641;
    /**
     * background is 2130968641 and backgroundSplit is 2130968648, so six ids between them are
     * unnamed; the b group as a whole runs from 2130968641 to 2130968703.
     */
    public static final int backgroundSplit = 2130968648;
    public static final int backgroundStacked = 2130968649;
    public static final int backgroundTint = 2130968650;
    public static final int backgroundTintMode = 2130968651;
    public static final int barLength = 2130968655;
    public static final int borderlessButtonStyle = 2130968671;
    public static final int buttonBarButtonStyle = 2130968690;
    public static final int buttonBarNegativeButtonStyle = 2130968691;
    public static final int buttonBarNeutralButtonStyle = 2130968692;
    public static final int buttonBarPositiveButtonStyle = 2130968693;
    public static final int buttonBarStyle = 2130968694;
    public static final int buttonCompat = 2130968695;
    public static final int buttonGravity = 2130968696;
    public static final int buttonIconDimen = 2130968697;
    public static final int buttonPanelSideLayout = 2130968698;
    /**
     * Follows buttonPanelSideLayout at 2130968698 with 2130968700, leaving 2130968699 unbound.
     */
    public static final int buttonStyle = 2130968700;
    public static final int buttonStyleSmall = 2130968701;
    public static final int buttonTint = 2130968702;
    public static final int buttonTintMode = 2130968703;

    /** c **/
    public static final int checkboxStyle = 2130968713;
    public static final int checkedTextViewStyle = 2130968720;
    public static final int closeIcon = 2130968745;
    public static final int closeItemLayout = 2130968752;
    public static final int collapseContentDescription = 2130968753;
    public static final int collapseIcon = 2130968754;
    public static final int color = 2130968758;
    public static final int colorAccent = 2130968759;
    public static final int colorBackgroundFloating = 2130968760;
    public static final int colorButtonNormal = 2130968761;
    public static final int colorControlActivated = 2130968762;
    public static final int colorControlHighlight = 2130968763;
    public static final int colorControlNormal = 2130968764;
    public static final int colorError = 2130968765;
    /**
     * Declaration order is case-sensitive string order, and the ids follow it: colorError at
     * 2130968765 comes before colorPrimary at 2130968772 because 'E' sorts before 'P', and the six
     * ids between them are unnamed.
     */
    public static final int colorPrimary = 2130968772;
    public static final int colorPrimaryDark = 2130968773;
    public static final int colorSwitchThumbNormal = 2130968780;
    public static final int commitIcon = 2130968781;
    public static final int contentDescription = 2130968788;
    public static final int contentInsetEnd = 2130968789;
    public static final int contentInsetEndWithActions = 2130968790;
    public static final int contentInsetLeft = 2130968791;
    public static final int contentInsetRight = 2130968792;
    public static final int contentInsetStart = 2130968793;
    public static final int contentInsetStartWithNavigation = 2130968794;
    /**
     * From controlBackground at 2130968802 to customNavigationLayout at 2130968830, the 27 ids
     * 2130968803 to 2130968829 have no field.
     */
    public static final int controlBackground = 2130968802;
    public static final int customNavigationLayout = 2130968830;

    /** d **/
    public static final int defaultQueryHint = 2130968838;
    /**
     * Every field is a constant expression with a distinct value, so any of them can serve as a
     * case label in a single switch statement without a duplicate-label compile error.
     */
    public static final int dialogCornerRadius = 2130968843;
    public static final int dialogPreferredPadding = 2130968844;
    public static final int dialogTheme = 2130968845;
    public static final int displayOptions = 2130968846;
    public static final int divider = 2130968847;
    public static final int dividerHorizontal = 2130968848;
    public static final int dividerPadding = 2130968849;
    public static final int dividerVertical = 2130968850;
    /**
     * Leaves the eight values 2130968851 to 2130968858, between dividerVertical and this field,
     * unnamed.
     */
    public static final int drawableBottomCompat = 2130968859;
    public static final int drawableEndCompat = 2130968860;
    public static final int drawableLeftCompat = 2130968861;
    public static final int drawableRightCompat = 2130968862;
    public static final int drawableSize = 2130968863;
    public static final int drawableStartCompat = 2130968864;
    public static final int drawableTint = 2130968865;
    public static final int drawableTintMode = 2130968866;
    public static final int drawableTopCompat = 2130968867;
    public static final int drawerArrowStyle = 2130968868;
    public static final int dropDownListViewStyle = 2130968869;
    /**
     * Order is by char code, so capitals sort before lower case: dropDownListViewStyle at
     * 2130968869 comes before this field at 2130968871 because 'D' is below 'd', and name order
     * and id order agree here as well.
     */
    public static final int dropdownListPreferredItemHeight = 2130968871;

    /** e **/
    public static final int editTextBackground = 2130968873;
    public static final int editTextColor = 2130968874;
    public static final int editTextStyle = 2130968875;
    public static final int elevation = 2130968876;
    public static final int expandActivityOverflowButtonDrawable = 2130968895;

    /** f **/
    public static final int firstBaselineToTopHeight = 2130968918;
    /**
     * The f group jumps 24 ids from firstBaselineToTopHeight at 2130968918 to this field at
     * 2130968942, then runs without a gap through fontWeight at 2130968952.
     */
    public static final int font = 2130968942;
    public static final int fontFamily = 2130968943;
    public static final int fontProviderAuthority = 2130968944;
    public static final int fontProviderCerts = 2130968945;
    public static final int fontProviderFetchStrategy = 2130968946;
    public static final int fontProviderFetchTimeout = 2130968947;
    public static final int fontProviderPackage = 2130968948;
    public static final int fontProviderQuery = 2130968949;
    public static final int fontStyle = 2130968950;
    public static final int fontVariationSettings = 2130968951;
    public static final int fontWeight = 2130968952;

    /** g **/
    public static final int gapBetweenBars = 2130968955;
    /**
     * Two above gapBetweenBars at 2130968955; 2130968956 has no field.
     */
    public static final int goIcon = 2130968957;

    /** h **/
    public static final int height = 2130968961;
    public static final int hideOnContentScroll = 2130968967;
    public static final int homeAsUpIndicator = 2130968973;
    public static final int homeLayout = 2130968974;

    /** i **/
    public static final int icon = 2130968977;
    public static final int iconTint = 2130968983;
    public static final int iconTintMode = 2130968984;
    public static final int iconifiedByDefault = 2130968985;
    public static final int imageButtonStyle = 2130968988;
    public static final int indeterminateProgressStyle = 2130968989;
    public static final int initialActivityCount = 2130968990;
    public static final int isLightTheme = 2130968992;
    /**
     * The i group ends here, ten ids past isLightTheme at 2130968992; the l group starts 21 ids
     * later at 2130969023.
     */
    public static final int itemPadding = 2130969002;

    /** l **/
    public static final int lastBaselineToBottomHeight = 2130969023;
    public static final int layout = 2130969024;
    /**
     * This is the widest gap between neighbouring fields: layout is 2130969024 and this field is
     * 2130969094, so the 69 ids from 2130969025 to 2130969093 are unnamed.
     */
    public static final int lineHeight = 2130969094;
    public static final int listChoiceBackgroundIndicator = 2130969096;
    public static final int listChoiceIndicatorMultipleAnimated = 2130969097;
    public static final int listChoiceIndicatorSingleAnimated = 2130969098;
    public static final int listDividerAlertDialog = 2130969099;
    public static final int listItemLayout = 2130969100;
    public static final int listLayout = 2130969101;
    public static final int listMenuViewStyle = 2130969102;
    public static final int listPopupWindowStyle = 2130969103;
    public static final int listPreferredItemHeight = 2130969104;
    public static final int listPreferredItemHeightLarge = 2130969105;
    public static final int listPreferredItemHeightSmall = 2130969106;
    public static final int listPreferredItemPaddingEnd = 2130969107;
    public static final int listPreferredItemPaddingLeft = 2130969108;
    public static final int listPreferredItemPaddingRight = 2130969109;
    public static final int listPreferredItemPaddingStart = 2130969110;
    public static final int logo = 2130969111;
    public static final int logoDescription = 2130969112;

    /** m **/
    public static final int maxButtonHeight = 2130969135;
    public static final int measureWithLargestChild = 2130969143;
    public static final int menu = 2130969144;
    public static final int multiChoiceItemLayout = 2130969163;

    /** n**/
    public static final int navigationContentDescription = 2130969164;
    public static final int navigationIcon = 2130969165;
    public static final int navigationMode = 2130969166;
    /**
     * The n group takes the consecutive ids 2130969164 to 2130969166, then skips three to reach
     * this field at 2130969170.
     */
    public static final int numericModifiers = 2130969170;

    /** o **/
    public static final int overlapAnchor = 2130969177;

    /** p **/
    public static final int paddingBottomNoButtons = 2130969179;
    public static final int paddingEnd = 2130969181;
    /**
     * Because the ids ascend with declaration order, constants copied into an array in that order
     * give an array already sorted ascending, so Arrays.binarySearch can be used on it without
     * sorting first.
     */
    public static final int paddingStart = 2130969184;
    public static final int paddingTopNoTitle = 2130969185;
    public static final int panelBackground = 2130969186;
    public static final int panelMenuListTheme = 2130969187;
    public static final int panelMenuListWidth = 2130969188;
    public static final int popupMenuStyle = 2130969207;
    public static final int popupTheme = 2130969208;
    public static final int popupWindowStyle = 2130969209;
    public static final int preserveIconSpacing = 2130969213;
    public static final int progressBarPadding = 2130969215;
    public static final int progressBarStyle = 2130969216;

    /** q **/
    public static final int queryBackground = 2130969217;
    /**
     * This id, 2130969218, and radioButtonStyle at 2130969219 are consecutive across the q/r
     * heading, as progressBarStyle and queryBackground are across p/q, so the headings mark first
     * letters of names, not blocks of ids.
     */
    public static final int queryHint = 2130969218;

    /** r **/
    public static final int radioButtonStyle = 2130969219;
    public static final int ratingBarStyle = 2130969221;
    public static final int ratingBarStyleIndicator = 2130969222;
    public static final int ratingBarStyleSmall = 2130969223;

    /** s **/
    public static final int searchHintIcon = 2130969247;
    public static final int searchIcon = 2130969248;
    public static final int searchViewStyle = 2130969249;
    public static final int seekBarStyle = 2130969250;
    public static final int selectableItemBackground = 2130969251;
    public static final int selectableItemBackgroundBorderless = 2130969252;
    public static final int showAsAction = 2130969259;
    public static final int showDividers = 2130969260;
    public static final int showText = 2130969263;
    public static final int showTitle = 2130969264;
    public static final int singleChoiceItemLayout = 2130969266;
    public static final int spinBars = 2130969277;
    public static final int spinnerDropDownItemStyle = 2130969278;
    public static final int spinnerStyle = 2130969279;
    public static final int splitTrack = 2130969280;
    public static final int srcCompat = 2130969281;
    /**
     * Its id 2130969289 lies between srcCompat at 2130969281 and subMenuArrow at 2130969300, in
     * step with the name order.
     */
    public static final int state_above_anchor = 2130969289;
    public static final int subMenuArrow = 2130969300;
    public static final int submitBackground = 2130969301;
    public static final int subtitle = 2130969302;
    public static final int subtitleTextAppearance = 2130969303;
    public static final int subtitleTextColor = 2130969304;
    public static final int subtitleTextStyle = 2130969305;
    public static final int suggestionRowLayout = 2130969309;
    public static final int switchMinWidth = 2130969310;
    public static final int switchPadding = 2130969311;
    public static final int switchStyle = 2130969312;
    /**
     * The s group ends here at 2130969313; textAllCaps opens the t group 31 ids higher at
     * 2130969344.
     */
    public static final int switchTextAppearance = 2130969313;

    /** t **/
    public static final int textAllCaps = 2130969344;
    public static final int textAppearanceLargePopupMenu = 2130969355;
    public static final int textAppearanceListItem = 2130969357;
    public static final int textAppearanceListItemSecondary = 2130969358;
    public static final int textAppearanceListItemSmall = 2130969359;
    public static final int textAppearancePopupMenuHeader = 2130969361;
    public static final int textAppearanceSearchResultSubtitle = 2130969362;
    public static final int textAppearanceSearchResultTitle = 2130969363;
    public static final int textAppearanceSmallPopupMenu = 2130969364;
    public static final int textColorAlertDialogListItem = 2130969367;
    public static final int textColorSearchUrl = 2130969368;
    public static final int textLocale = 2130969372;
    public static final int theme = 2130969374;
    public static final int thickness = 2130969376;
    public static final int thumbTextPadding = 2130969380;
    public static final int thumbTint = 2130969381;
    public static final int thumbTintMode = 2130969382;
    public static final int tickMark = 2130969386;
    public static final int tickMarkTint = 2130969387;
    public static final int tickMarkTintMode = 2130969388;
    /**
     * tint and tintMode take 2130969389 and 2130969390, right after tickMarkTintMode at
     * 2130969388; a name that is a prefix of another sorts first, so tint comes before tintMode.
     */
    public static final int tint = 2130969389;
    public static final int tintMode = 2130969390;
    public static final int title = 2130969391;
    public static final int titleMargin = 2130969393;
    public static final int titleMarginBottom = 2130969394;
    public static final int titleMarginEnd = 2130969395;
    public static final int titleMarginStart = 2130969396;
    public static final int titleMarginTop = 2130969397;
    /**
     * Follows titleMarginTop at 2130969397 because 'T' sorts before 's', while titleMargin, a
     * prefix of both, has the lowest id of the group at 2130969393.
     */
    public static final int titleMargins = 2130969398;
    public static final int titleTextAppearance = 2130969399;
    public static final int titleTextColor = 2130969400;
    public static final int titleTextStyle = 2130969401;
    public static final int toolbarNavigationButtonStyle = 2130969403;
    public static final int toolbarStyle = 2130969404;
    public static final int tooltipForegroundColor = 2130969405;
    public static final int tooltipFrameBackground = 2130969406;
    /**
     * Skips 2130969407 after tooltipFrameBackground at 2130969406.
     */
    public static final int tooltipText = 2130969408;
    public static final int track = 2130969414;
    public static final int trackTint = 2130969419;
    public static final int trackTintMode = 2130969420;
    /**
     * The last t entry; viewInflaterClass starts the v group six ids higher at 2130969435.
     */
    public static final int ttcIndex = 2130969429;

    /** v **/
    public static final int viewInflaterClass = 2130969435;
    public static final int voiceIcon = 2130969437;

    /** w **/
    public static final int windowActionBar = 2130969444;
    /**
     * windowActionBar through windowNoTitle take the ten consecutive ids 2130969444 to 2130969453.
     */
    public static final int windowActionBarOverlay = 2130969445;
    public static final int windowActionModeOverlay = 2130969446;
    public static final int windowFixedHeightMajor = 2130969447;
    public static final int windowFixedHeightMinor = 2130969448;
    public static final int windowFixedWidthMajor = 2130969449;
    public static final int windowFixedWidthMinor = 2130969450;
    public static final int windowMinWidthMajor = 2130969451;
    public static final int windowMinWidthMinor = 2130969452;
    /**
     * The largest value in the class; with the smallest, actionBarDivider at 2130968583, the ids
     * span 871 values, and 2130969453 is 16514194 below Integer.MAX_VALUE, so every id is a
     * positive int.
     */
    public static final int windowNoTitle = 2130969453;
}
