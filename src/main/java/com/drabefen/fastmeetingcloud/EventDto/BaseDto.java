/*
 * Carries one event between parts of the app as an integer type code plus up to three optional
 * payloads: an Integer, a String and a Boolean. Every constructor funnels into the four-argument
 * one, so any payload that is not passed stays null, and a receiver reads the getter that matches
 * the payload it expects for that type code. The type, integer and string values can be changed
 * after construction through setters, but the boolean can only be set through a constructor.
 */
package com.drabefen.fastmeetingcloud.EventDto;

/**
 * 传递事件的Dto
 */
public class BaseDto {

    /**
     * Event codes come in two bands: 0x65 to 0x73 for general state changes and requests, and 0xc9
     * to 0xde for MEETINGACTIVITY actions. Codes are plain ints, so nothing stops a value outside
     * these constants from being used as a type.
     */
    public static final int OPEN_WHITE_BOARD = 0x65;
    public static final int UNREAD_CHAT_MSG_COUNT = 0x66;
    public static final int LOCAL_FILE_PATH = 0x67;
    public static final int NETWORK_CHANGED = 0x68;
    public static final int SWITCH_FRAGMENT_HIDDEN = 0x69;
    public static final int PHONE_STATE_CHANGED = 0x6a;
    public static final int VIDEO_SCROLLVIEW_STATUS = 0x6b;
    public static final int VIDEO_ENABLE_CHANGED = 0x6c;
    public static final int REQUEST_SEND_VNC = 0x6d;
    public static final int REQUEST_STOP_VNC = 0x6f;
    public static final int MAIN_CLOSE_ALL_WB = 0x70;
    public static final int SCREEN_ROTATE_OPENED = 0x71;
    public static final int OPEN_BLUETOOTH_RESPONSE = 0x72;
    public static final int STOP_BLUETOOTH_RESPONSE = 0x73;
    public static final int MEETINGACTIVITY_TURN_TO_LAST_FRAGMENT = 0xc9;
    public static final int MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT = 0xca;
    public static final int MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT = 0xcb;
    public static final int MEETINGACTIVITY_SHARE_LOCAL_PHOTO = 0xcc;
    public static final int MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT = 0xcd;
    public static final int MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT = 0xce;
    public static final int MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT = 0xcf;
    public static final int MEETINGACTIVITY_TURN_TO_USER_FRAGMENT = 0xd0;
    public static final int MEETINGACTICITY_TURN_TO_DEFAULT_LAYOUT = 0xd1;
    public static final int MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT = 0xd2;
    public static final int MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT = 0xd3;
    public static final int MEETINGACTIVITY_TAKE_PHOTO = 0xd4;
    public static final int MEETINGACTIVITY_QUIT_ROOM_NORMAL = 0xd5;
    public static final int MEETINGACTIVITY_CHANGE_TO_MAIN_SPEAKER_LAYOUT = 0xd6;
    public static final int MEETINGACTIVITY_HIDE_POP_FRAGMENT = 0xd7;
    public static final int MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT = 0xd8;
    public static final int MEETINGACTIVITY_SHOW_TOOLBAR = 0xd9;
    public static final int MEETINGACTIVITY_HIDE_TOOLBAR = 0xda;
    public static final int MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG = 0xdb;
    public static final int MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT = 0xdc;
    public static final int MEETINGACTIVITY_TURN_TO_SEND_VNC_FRAGMENT = 0xdd;
    public static final int MEETINGACTIVITY_FORCE_EXIT_TO_ACCOUNT = 0xde;

    private int eventType;
    /**
     * Each payload is a boxed type so that null can mean "not supplied". A receiver that unboxes a
     * missing value, for example getIntValue() into an int, throws NullPointerException.
     */
    private Integer intValue = null;
    private String stringValue = null;
    private Boolean boolValue = null;

    public BaseDto(int event){
        this(event, null, null, null);
    }

    /**
     * A bare null second argument matches the Integer, String and Boolean overloads alike, so the
     * call is ambiguous and does not compile. Cast the null to pick one of them.
     */
    public BaseDto(int event, Integer intValue){
        this(event, intValue, null, null);
    }

    public BaseDto(int event, String stringValue){
        this(event, null, stringValue, null);
    }

    public BaseDto(int event, Boolean boolValue){
        this(event, null, null, boolValue);
    }

    public BaseDto(int event, Integer intValue, String stringValue, Boolean boolValue) {
        this.eventType = event;
        this.intValue = intValue;
        this.stringValue = stringValue;
        this.boolValue = boolValue;
    }

    public int getType() {
        return eventType;
    }

    public void setType(int eventType) {
        this.eventType = eventType;
    }

    public Integer getIntValue() {
        return intValue;
    }

    public void setIntValue(Integer intValue) {
        this.intValue = intValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Boolean getBoolValue() {
        return boolValue;
    }
}
