/*
 * Holds the SDK's shared constants: language codes, event and action numbers, payment and charge
 * kinds, stored-setting key names, backend error codes, install-source markers, promotion states,
 * login kinds, and the keys and status values for reporting a result. Each group is a nested class
 * with only static fields, so callers write Constant.GROUP.NAME and never need an instance.
 */
package com.miterex.sdk.internal.constant;

public class Constant
{
	/**
	 * This is the only field here that is neither final nor inside a group, so other code can
	 * reassign it at runtime. It starts as an empty string.
	 */
	public static String FIX_CHANNEL = "";

	public static final String EMPTY = "";
	public static final String UNKNOWN = "unknown";

	public abstract class LANG_ID
	{
		public static final String ENG = "en";
		/**
		 * Unlike the bare two-letter English code, this value uses the language_REGION form.
		 */
		public static final String MY = "my_MM";
	}

	/**
	 * These are compile-time int constants, so they are inlined into callers, and renumbering them
	 * means recompiling every class that uses them.
	 */
	abstract public class EVENT
	{
		public static final int EVENT_ACCOUNT = 1;
		public static final int EVENT_NEWS = 2;
		public static final int EVENT_SETTINGS = 3;
		public static final int EVENT_COIN = 4;
		public static final int EVENT_PROMOTION = 5;
	}

	abstract public class HELP_TYPE
	{
		public static final int MYID = 15;
	}

	/**
	 * Numeric payment kinds, kept separate from the string charge kinds in CHARGE_TYPE below.
	 */
	abstract public class PAYMENT_TYPE
	{
		public static final int GAME = 0;
		public static final int WALLET = 1;		
	}
	
	abstract public class CHARGE_TYPE
	{
		public static final String WALLET = "wallet";
		public static final String GAME_PACKAGE = "game_package";
		public static final String GAME_COIN = "game_coin";
	}

	/**
	 * The string values, not the field names, are the actual keys, so changing a value means data
	 * written under the old string is no longer found.
	 */
	abstract public class PREF_KEY
	{
		public static final String HELP_LINKS = "help_link";
		public static final String SHOW_BANNER = "show_banner";
		public static final String BUBBLE_CLICKABLE = "bubble_clickabke";
		public static final String LANGUAGE_ID = "language_id";
		public static final String SERVER_ID = "server_id";
		public static final String BANNER_INFO = "banner_info";
		public static final String TRACK_REQUEST = "track_request";
		public static final String INSTALL_UTM_SOURCE = "install_utm_source";
		public static final String CACHE_UTM_SOURCE = "cache_utm_source";
		public static final String UPDATE_CHANNEL = "update_channel";
		public static final String FIRST_CALL = "first_call";
	}

	/**
	 * Login and token failures are in the range -1503 to -1506, and payment failures in the range
	 * -2000 to -2017. The two positive codes at the end, 3000 and 3001, fall outside both negative
	 * ranges.
	 */
	abstract public class BACKEND_ERROR_CODE
	{
		public static final int FAIL_CHECK_LOGIN = -1503;
		
		public static final int API_CODE_TOKEN_INVALID = -1504;
		public static final int API_CODE_DO_NOT_HAVE_TOKEN = -1505;
		public static final int API_CODE_LOGGED_OTHER_DEVICE = -1506;

		public static final int API_CODE_PAYMENT_FAIL = -2000;
		public static final int API_CODE_PAYMENT_CHECK_CARD_FAIL = -2001;
		public static final int API_CODE_PAYMENT_CHECK_CARD_ALREADY_USED = -2002;
		public static final int API_CODE_PAYMENT_TOP_UP_CARD_FAIL = -2003;
		public static final int API_CODE_PAYMENT_INVALID_PACKAGE = -2004;
		public static final int API_CODE_PAYMENT_NOT_ENOUGH_MONEY = -2005;
		public static final int API_CODE_PAYMENT_NOT_ENOUGH_COIN_IN_WALLET = -2006;
		public static final int API_CODE_PAYMENT_DUPLICATE_CARD = -2007;
		public static final int API_CODE_PAYMENT_CHARGE_CARD_FAIL = -2008;
		public static final int API_CODE_PAYMENT_CAN_NOT_DECREASE_WALLET = -2009;
		public static final int API_CODE_PAYMENT_TRANSACTION_FAIL = -2010;
		public static final int API_CODE_PAYMENT_CAN_NOT_INCREASE_WALLET = -2011;
		public static final int API_CODE_PAYMENT_ACCOUNT_NOT_EXIST = -2012;
		public static final int API_CODE_PAYMENT_CONVERT_GAME_COIN_FAIL = -2013;
		public static final int API_CODE_PAYMENT_HISTORY_FAIL = -2014;
		public static final int API_CODE_PAYMENT_PROVIDER_FAIL = -2015;
		public static final int API_CODE_PAYMENT_REQUIRE_SERVER_ID = -2016;
		public static final int API_CODE_PAYMENT_PAYMENT_TYPE_NOT_SUPPORT = -2017;

        public static final int INTERNAL_ERROR = 3000;
        public static final int NETWORK_ERROR = 3001;
		
	}

	/**
	 * YES and NO are int flags (1 and 0), while CHECK is a separate string identifier.
	 */
	abstract public class UPDATE_SECRECT_QA
	{
		public static final int YES = 1;
		public static final int NO = 0;

		public static final String CHECK = "UPDATE_SECRECT_QA_CHECK";
	}

	/**
	 * UNKNOWN is -1, and the known install sources use the repeated-digit values 1111 through
	 * 4444.
	 */
	abstract public class CURRENT_UTM_SOURCE
	{
		public static final int UNKNOWN = -1;
		public static final int GOOGLE_PLAY = 1111;
		public static final int DEEP_LINK = 2222;
		public static final int TRACK_LOG = 3333;
		public static final int FACEBOOK_DEFERER = 4444;
	}

	/**
	 * A signed state: 0 before a promotion opens, 1 while it is open, and -1 once it is closed.
	 */
	public abstract class PROMOTION_STATUS
	{
		public static final int NOT_YET = 0;

		public static final int OPEN = 1;

		public static final int CLOSED = -1;
	}

	public class ActionType
	{
		public final static int LOGIN = 101;
		public final static int PROMOTION = 102;
		public final static int ACCOUNT = 103;
		public final static int PAYMENT = 104;
		public final static int SETTING = 105;
		public final static int COIN = 105;
	}

	/**
	 * NONE (0) is also the login type that SDKInfoManager writes when no user is signed in, both
	 * on first setup and on clearUserData.
	 */
	public class LoginType
	{

		public final static int NONE = 0;

		public final static int MYID = 1;

		public final static int MYCHAT = 2;

		public final static int FACEBOOK = 3;

		public final static int QUICK_LOGIN = 4;
	}

	/**
	 * The string fields name the entries of a result, while OK and FAIL are the status values; a
	 * code of 0 means success.
	 */
	public class Result
	{
		public final static String ACTION_TYPE = "ACTION_TYPE";

		public final static String LOGIN_TYPE = "LOGIN_TYPE";

		public final static String PAYMENT_TYPE = "PAYMENT_TYPE";

		public final static String RETURN_CODE = "RETURN_CODE";

		public final static String MESSAGE = "MESSAGE";

		public final static String MYID = "MYID";

		public final static int OK = 0;

		public final static int FAIL = 1;
	}

}
