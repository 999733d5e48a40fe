/*
 * Maps style resource names to integer identifiers, so Java code can refer to a style by name
 * instead of by number. Each field is a public static final int set from a literal, which makes it
 * a compile-time constant.
 */
package com.google.android.material;

/**
 * Only static fields are declared, so callers use the class name alone. Because javac copies
 * compile-time constants into each class that reads them, a changed value here reaches those
 * classes only after they are recompiled.
 */
public final class R$style {
    public static final int TextAppearance_AppCompat_Caption = 2132017603;
    public static final int TextAppearance_Design_Tab = 2132017673;
    public static final int TextAppearance_MaterialComponents_Badge = 2132017731;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2132018053;
    public static final int Widget_Design_AppBarLayout = 2132018118;
    public static final int Widget_Design_BottomSheet_Modal = 2132018120;
    public static final int Widget_Design_FloatingActionButton = 2132018122;
    public static final int Widget_Design_TabLayout = 2132018126;
    public static final int Widget_Design_TextInputEditText = 2132018127;
    public static final int Widget_Design_TextInputLayout = 2132018128;
    public static final int Widget_MaterialComponents_Badge = 2132018357;
    public static final int Widget_MaterialComponents_BottomAppBar = 2132018358;
    public static final int Widget_MaterialComponents_Button = 2132018366;
    public static final int Widget_MaterialComponents_CardView = 2132018378;
    public static final int Widget_MaterialComponents_ChipGroup = 2132018384;
    /**
     * Field order does not follow numeric order, since this value is smaller than the one above
     * it, so code should not assume the values rise down the list.
     */
    public static final int Widget_MaterialComponents_Chip_Action = 2132018380;
    public static final int Widget_MaterialComponents_CompoundButton_CheckBox = 2132018390;
    public static final int Widget_MaterialComponents_CompoundButton_RadioButton = 2132018391;
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 2132018394;
    public static final int Widget_MaterialComponents_LinearProgressIndicator = 2132018397;
    public static final int Widget_MaterialComponents_MaterialButtonToggleGroup = 2132018398;
    public static final int Widget_MaterialComponents_MaterialCalendar = 2132018399;
    public static final int Widget_MaterialComponents_ProgressIndicator = 2132018433;
    public static final int Widget_MaterialComponents_ShapeableImageView = 2132018434;
    public static final int Widget_MaterialComponents_TimePicker_Clock = 2132018457;
    public static final int Widget_MaterialComponents_Toolbar = 2132018465;
}
