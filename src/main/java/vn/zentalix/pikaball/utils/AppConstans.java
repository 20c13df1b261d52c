/*
 * Holds the game's shared settings: asset file names, fonts, screen size, activation messages, and
 * the SMS activation data for each partner. One compile-time index, CURR_PARTNER_ID, picks one row
 * of SYNTAXES, and every syntax, number and price getter reads from that row. Changing that one
 * constant therefore switches all of them together. Fields declared without final, such as the
 * sound IDs and sound flags, can be reassigned at runtime and act as state shared by all code that
 * reads them.
 */
package vn.zentalix.pikaball.utils;

public class AppConstans {

    private final static int PARTNER_ID_VCM = 0;
    private final static int PARTNER_ID_ABC = 1;
    /**
     * Must be a valid row index into SYNTAXES, that is 0 or 1; any other value makes every getter
     * below throw ArrayIndexOutOfBoundsException.
     */
    private static final int CURR_PARTNER_ID = PARTNER_ID_VCM;

    public static final String ACTIVE_ERROR = "Kích hoạt không thành công";
    public static final String ACTIVE_SUCCESS = "Kích hoạt thành công!";
    public final static String ACTIVE_ENDLESS = "endless";
    public final static String ACTIVE_NORMAL = "normal";
    public static final int NETWORK_OK = 0;
    public static final int NETWORK_FAIL = 1;

    public static final int HEIGHT_HD = 540;
    public static final int WIDTH_HD = 960;

    public static final String IMG_SMALL_LOGO = "imgSmallLogo.png";
    public static final String IMG_BIG_LOGO = "imgBigLogo.png";

    //File active
    public static final String FILE_ACTIVE = "acitive";
    public static final int FILE_VERSION = 9;

    public static final String IMAGE_SONGOKU_LEVEL = "songoku_selectlevel.png";

    //Dinh nghia cho cac text
    public static final String SCORE_FONT = "LithosPro-Black.otf";
    public static final String TIME_FONT = "digitalism.ttf";
    /**
     * Evaluates to 22.2, which is 888 divided by 40; both operands are float literals, so the
     * division is not truncated to the integer 22.
     */
    public static final float TIME_FONT_SIZE = 888f / 40f;

    public static final String IMAGE_FONT_TOTAL_SCORE = "fonttotalscore.png";

    //background
    public static final String COVER_BACKGROUND = "cover_background.png";

    /**
     * Not final, so it can be assigned at runtime; until then it holds the empty string.
     */
    public static String APP_VERSION_NAME = "";

    public static final String BACKGROUND_HOME = "bg_home.jpg";
    //Dinh nghia cho cac hinh
    public static final String IMG_RIGHT = "right.png";
    public static final String IMG_BOTTOM = "bottom.png";
    public static final String IMG_BODER_LEVEL = "boder_level.png";

    //dinh nghia cho button
    public static final String IMAGE_BUTTON = "bg_button.png";
    public static final String IMAGE_BUTTON_HOVER = "bg_button_hover.png";
    public static final String IMAGE_BUTTON_PLAY = "play.png";
    public static final String IMAGE_BUTTON_BACK = "back.png";
    public static final String IMAGE_BUTTON_HELP = "help.png";
    public static final String IMAGE_BUTTON_HIGHSCORED = "highscored.png";
    public static final String IMAGE_BUTTON_NEXT = "next.png";
    public static final String IMAGE_BUTTON_REPLAY = "replay.png";
    public static final String IMAGE_BUTTON_MOVEAPPS = "moveapps.png";

    public static final String IMAGE_BUTTON_NEXT_HOVER = "next_hover.png";
    public static final String IMAGE_BUTTON_REPLAY_HOVER = "replay_hover.png";

    public static final String IMAGE_GAME_OVER = "gameover.png";
    public static final String IMAGE_SONGOKU_GAMEOVER = "songoku_gameover.png";
    public static final String IMAGE_SONGOKU_NEXT = "songoku_next.png";

    //Dung chung trong game
    public static String IMAGE_BUTTON_ABOUT = "about.png";
    public static String IMAGE_BUTTON_NORMAL = "normal.png";
    public static String IMAGE_BUTTON_NORMAL_HOVER = "normal_hover.png";
    public static String IMAGE_BUTTON_ENDLESS = "endless.png";
    public static String IMAGE_BUTTON_ENDLESS_HOVER = "endless_hover.png";

    //Anh small dung chung
    public static String IMAGE_SMALL_ENDLESS = "endless_small.png";
    public static String IMAGE_SMALL_NORMAL = "normal_small.png";

    //Dinh nghia cux phap dang ky
    private static final String[][] SYNTAXES = { //endless syntax, normal syntax, service number, price
            {"PI0 android endless", "PI0 android kh", "8501", "5000Đ"},
            {"VCC PBKHA", "VCC PBENDA", "9779", "15000Đ"}
    };

    /**
     * Returns column 0 of the row selected by CURR_PARTNER_ID, the endless-mode message text
     * according to the column comment above SYNTAXES.
     */
    public final static String getSyntaxEndless()
    {
        return SYNTAXES[CURR_PARTNER_ID][0];
    }

    /**
     * Column 1 of the same row, the normal-mode message text.
     */
    public final static String getSyntaxNormal()
    {
        return SYNTAXES[CURR_PARTNER_ID][1];
    }

    /**
     * Column 2 of the same row, the number the activation message is sent to.
     */
    public final static String getServiceNumber()
    {
        return SYNTAXES[CURR_PARTNER_ID][2];
    }

    /**
     * Builds the prompt by inserting column 3, the price; with row 0 selected, "5000Đ" appears
     * right after "Kích hoạt ".
     */
    public static final String get_active_title_endless(){
        return "Kích hoạt " + SYNTAXES[CURR_PARTNER_ID][3] + " hoặc phải chơi hết level 12 của Normal mới được chơi Endless!";
    }

    /**
     * Same price column as the endless prompt, wrapped in a shorter sentence.
     */
    public static final String get_active_title_normal(){
        return "Kích hoạt " + SYNTAXES[CURR_PARTNER_ID][3] + " để chơi tiếp!";
    }

    /**
     * True only while CURR_PARTNER_ID equals PARTNER_ID_VCM; both are constants, so the result is
     * fixed at compile time.
     */
    public static final boolean canUpdateVersion(){
        return (CURR_PARTNER_ID == PARTNER_ID_VCM);
    }

    //link download game
    public static final String link = "http://games.example/VcmGame/pikaballInstall/PikaBall.apk";
    public static final String SERVER_API = "http://games.example/Ajax/Versionpikaball.ashx";
    public static final String UPGRADE_VERSION = "PikaBall đã có phiên bản mới nhất, bạn có muốn cập nhật không (miễn phí)?";
    public static final String TitleCommandFacebook = "Bạn có muốn viết gì không?";

    //MButton
    public static final boolean mOn = true;
    public static final boolean mOff = false;

    //option
    public static final String OPTION_RMS = "option";

    //Sound ICON
    public static String ICON_F5 = "refresh.png";
    public static String ICON_HINT = "hint.png";

    public static String ICON_SOUND = "sound.png";
    public static String ICON_PAUSE = "pause.png";

    public static String IMAGE_BG_SOUND = "bg_Sound.png";
    public static String IMAGE_SOUND_ON = "btOn.png";
    public static String IMAGE_SOUND_ON_ACTION = "btOn_Action.png";
    public static String IMAGE_SOUND_OFF = "btOFF.png";
    public static String IMAGE_SOUND_OFF_ACTION = "btOFF_Action.png";
    public static String IMAGE_RESUME = "resume.png";
    public static String IMAGE_RESUME_ACTION = "resume_action.png";
    /**
     * Not final, so both sound switches start on and can be toggled at runtime.
     */
    public static boolean mBACKGROUND_SOUND = true;
    public static boolean mGAMEPLAY_SOUND = true;

    //define play game sound
    public static int _ID_SoundBackGround = -1;
    /**
     * These IDs start at -1, a value that differs from any non-negative ID.
     */
    public static int _ID_SoundButton = -1;
    public static int _ID_SoundHetGio = -1;
    /**
     * Has no initializer, so unlike the IDs around it, it starts at 0.
     */
    public static int _id_play_sound;
    public static int _ID_SoundAnQuan = -1;
    public static int _ID_SoundWin = -1;
    public static int _ID_SoundGameOver = -1;
    public static int _ID_SoundAnQuanDacBiet = -1;
    public static boolean _play_now = false;
}
