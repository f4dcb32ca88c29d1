/*
 * Holds a fixed table of integer codes, each constant equal to the number in its name, plus static
 * predicates that test a code against small fixed sets of those numbers and a factory for a
 * one-entry default list. Most predicates take a long, so the int constants widen for the
 * comparison, while isSharedCode takes an int. isVisibleCode calls isSharedCodeLong, so changing
 * the shared set also changes which codes count as visible. The class keeps no state and every
 * member is static.
 */
package app.clinical;

/**
 * Declared final, so it cannot be subclassed; callers use its constants and static methods
 * directly.
 */
public final class ItemCodes2 {
	/**
	 * The values are not contiguous: 6, 7, 12 and 13 are among the skipped numbers, so code that
	 * loops over a numeric range must not assume each integer in it has a constant here.
	 */
	public final static int CODE_0					= 0;
	public final static int CODE_1					= 1;
	public final static int CODE_2					= 2;
	public final static int CODE_3					= 3;
	public final static int CODE_4					= 4;
	public final static int CODE_5					= 5;
	public final static int CODE_8					= 8;
	public final static int CODE_9					= 9;
	public final static int CODE_10					= 10;
	public final static int CODE_11					= 11;
	public final static int CODE_14					= 14;
	public final static int CODE_16					= 16;
	public final static int CODE_17					= 17;
	public final static int CODE_18					= 18;
	public final static int CODE_20					= 20;
	public final static int CODE_21					= 21;
	public final static int CODE_22					= 22;
	public final static int CODE_23					= 23;
	public final static int CODE_24					= 24;
	public final static int CODE_25					= 25;
	public final static int CODE_28					= 28;
	public final static int CODE_29					= 29;
	public final static int CODE_30					= 30;
	public final static int CODE_31					= 31;
	public final static int CODE_33					= 33;
	public final static int CODE_34					= 34;
	public final static int CODE_36					= 36;
	public final static int CODE_37					= 37;
	public final static int CODE_38					= 38;
	public final static int CODE_39					= 39;
	public final static int CODE_40					= 40;
	public final static int CODE_43					= 43;
	public final static int CODE_44					= 44;
	public final static int CODE_45					= 45;
	public final static int CODE_46					= 46;
	public final static int CODE_47					= 47;
	public final static int CODE_48					= 48;
	public final static int CODE_49					= 49;
	public final static int CODE_50					= 50;
	public final static int CODE_51					= 51;
	public final static int CODE_52					= 52;
	public final static int CODE_53					= 53;
	public final static int CODE_54					= 54;
	public final static int CODE_55					= 55;
	public final static int CODE_56					= 56;
	public final static int CODE_57					= 57;
	public final static int CODE_58					= 58;
	public final static int CODE_60					= 60;
	public final static int CODE_61					= 61;
	public final static int CODE_62					= 62;
	public final static int CODE_63					= 63;
	public final static int CODE_65					= 65;
	public final static int CODE_66					= 66;
	public final static int CODE_67					= 67;
	public final static int CODE_68					= 68;
	public final static int CODE_69					= 69;
	public final static int CODE_70					= 70;
	public final static int CODE_71					= 71;
	public final static int CODE_73					= 73;
	public final static int CODE_74					= 74;
	public final static int CODE_75					= 75;
	public final static int CODE_76					= 76;
	public final static int CODE_78					= 78;
	public final static int CODE_79					= 79;
	public final static int CODE_80					= 80;
	public final static int CODE_81					= 81;
	public final static int CODE_82					= 82;
	public final static int CODE_83					= 83;
	public final static int CODE_84					= 84;
	public final static int CODE_85					= 85;
	public final static int CODE_86					= 86;
	public final static int CODE_87					= 87;
	public final static int CODE_88					= 88;
	public final static int CODE_89					= 89;
	public final static int CODE_90					= 90;
	public final static int CODE_92					= 92;
	public final static int CODE_93					= 93;
	public final static int CODE_94					= 94;
	public final static int CODE_95					= 95;
	public final static int CODE_96					= 96;
	public final static int CODE_97					= 97;
	public final static int CODE_99					= 99;
	public final static int CODE_100				= 100;
	public final static int CODE_101				= 101;
	public final static int CODE_102				= 102;
	public final static int CODE_103				= 103;
	public final static int CODE_106				= 106;
	public final static int CODE_109				= 109;
    public final static int CODE_112             = 112;
    public final static int CODE_113             = 113;
	public final static int CODE_115             = 115;
	public final static int CODE_116             = 116;
	public final static int CODE_117             = 117;
	public final static int CODE_118             = 118;
	public final static int CODE_119             = 119;
	public final static int CODE_120             = 120;
	public final static int CODE_121             = 121;
	public final static int CODE_122             = 122;
		public final static int CODE_123				= 123;
		public final static int CODE_124				= 124;
	public final static int CODE_125             = 125;
		public final static int CODE_127				= 127;
	public final static int CODE_129             = 129;

    public final static int CODE_131             = 131;
    public final static int CODE_132             = 132;
	public final static int CODE_134             = 134;

    public final static int CODE_135             = 135;
	public final static int CODE_136             = 136;
	public final static int CODE_137             = 137;
	public final static int CODE_138             = 138;
	public final static int CODE_139             = 139;
    public final static int CODE_140             = 140;
	public final static int CODE_141             = 141;
	public final static int CODE_142             = 142;
	public final static int CODE_143             = 143;
	public final static int CODE_144             = 144;
    public final static int CODE_145             = 145;
	public final static int CODE_146             = 146;
    public final static int CODE_147             = 147;
    public final static int CODE_148             = 148;
    public final static int CODE_149             = 149;
    public final static int CODE_150             = 150;
    public final static int CODE_151             = 151;

    public final static int CODE_153             = 153;
    public final static int CODE_154             = 154;

    public final static int CODE_155             = 155;
    public final static int CODE_156             = 156;

	public final static int CODE_158             = 158;
	public final static int CODE_159             = 159;
	public final static int CODE_160					= 160;
	public final static int CODE_161					= 161;
	public final static int CODE_162					= 162;
	public final static int CODE_163					= 163;
	public final static int CODE_164					= 164;
    public final static int CODE_165             = 165;
    public final static int CODE_166             = 166;
	public final static int CODE_167             = 167;
	public final static int CODE_168             = 168;
	public final static int CODE_169             = 169;
	public final static int CODE_170             = 170;
	public final static int CODE_171             = 171;
	public final static int CODE_172             = 172;
	public final static int CODE_173             = 173;
	public final static int CODE_174             = 174;
	public final static int CODE_175             = 175;
	public final static int CODE_176             = 176;
	public final static int CODE_177             = 177;
	public final static int CODE_178             = 178;
	public final static int CODE_179             = 179;
	public final static int CODE_180             = 180;
	public final static int CODE_181             = 181;
	public final static int CODE_182             = 182;
	public final static int CODE_183             = 183;
	public final static int CODE_184             = 184;
	public final static int CODE_185             = 185;
	public final static int CODE_186             = 186;
	public final static int CODE_187             = 187;
	public final static int CODE_188             = 188;
	public final static int CODE_189             = 189;
	public final static int CODE_190             = 190;
	public final static int CODE_191             = 191;
	public final static int CODE_192             = 192;
	public final static int CODE_193             = 193;
	public final static int CODE_194             = 194;
	public final static int CODE_195             = 195;
	public final static int CODE_196             = 196;
	public final static int CODE_197             = 197;
	public final static int CODE_198             = 198;
	public final static int CODE_199             = 199;
	public final static int CODE_200             = 200;
	public final static int CODE_201             = 201;
	public final static int CODE_202             = 202;
	public final static int CODE_203             = 203;
	public final static int CODE_204             = 204;
	public final static int CODE_205             = 205;
	public final static int CODE_206             = 206;
	public final static int CODE_207             = 207;
	public final static int CODE_209             = 209;
	public final static int CODE_210             = 210;
	public final static int CODE_211             = 211;
	public final static int CODE_212             = 212;
	public final static int CODE_213             = 213;
	public final static int CODE_214             = 214;
	public final static int CODE_215             = 215;
	public final static int CODE_216             = 216;
	public final static int CODE_217             = 217;
	public final static int CODE_218             = 218;
	public final static int CODE_219             = 219;
	public final static int CODE_220             = 220;
	public final static int CODE_221             = 221;
	public final static int CODE_222             = 222;
	public final static int CODE_223             = 223;
    public final static int CODE_225             = 225;
	/**
	 * Here the sequence jumps from 225 straight to 256, so no constant covers 226 to 255.
	 */
	public final static int CODE_256             = 256;
	public final static int CODE_257             = 257;
	public final static int CODE_258             = 258;
	public final static int CODE_259             = 259;
	public final static int CODE_260             = 260;
	public final static int CODE_261             = 261;
	public final static int CODE_262             = 262;
	public final static int CODE_263             = 263;
	public final static int CODE_264             = 264;
	public final static int CODE_265             = 265;
	public final static int CODE_266             = 266;
	public final static int CODE_267             = 267;
	public final static int CODE_268             = 268;
	public final static int CODE_269             = 269;
	public final static int CODE_270             = 270;
	public final static int CODE_272             = 272;
	public final static int CODE_273             = 273;
	public final static int CODE_274             = 274;
	public final static int CODE_275             = 275;
	public final static int CODE_276             = 276;
	public final static int CODE_277             = 277;
	public final static int CODE_278             = 278;
	public final static int CODE_279             = 279;
	public final static int CODE_280             = 280;
	public final static int CODE_281             = 281;
	public final static int CODE_283             = 283;
	public final static int CODE_284             = 284;
	public final static int CODE_285             = 285;
	public final static int CODE_286             = 286;
	public final static int CODE_287             = 287;
	public final static int CODE_288             = 288;
	public final static int CODE_290             = 290;
	public final static int CODE_291             = 291;
	public final static int CODE_292             = 292;
	public final static int CODE_293             = 293;
	public final static int CODE_294             = 294;
	public final static int CODE_295             = 295;
	public final static int CODE_296             = 296;
	public final static int CODE_297             = 297;
	public final static int CODE_298             = 298;
	public final static int CODE_299             = 299;
	public final static int CODE_300             = 300;
	public final static int CODE_301             = 301;
	public final static int CODE_302             = 302;
	public final static int CODE_303             = 303;
	public final static int CODE_304             = 304;
	public final static int CODE_305             = 305;
	public final static int CODE_306             = 306;
	public final static int CODE_307             = 307;
	public final static int CODE_308             = 308;
	public final static int CODE_309             = 309;
    public final static int CODE_310             = 310;
	public final static int CODE_311             = 311;
	public final static int CODE_312             = 312;
    public final static int CODE_313             = 313;
    public final static int CODE_314             = 314;
    public final static int CODE_315             = 315;
    public final static int CODE_316             = 316;
    public final static int CODE_317             = 317;
    public final static int CODE_318             = 318;
    public final static int CODE_319             = 319;
    public final static int CODE_320             = 320;
    public final static int CODE_321             = 321;
    public final static int CODE_322             = 322;
    public final static int CODE_323             = 323;
	public final static int CODE_324             = 324;
	public final static int CODE_325             = 325;
	public final static int CODE_326             = 326;
	public final static int CODE_327             = 327;
	public final static int CODE_328             = 328;
	public final static int CODE_329             = 329;

	public final static int CODE_330             = 330;
	public final static int CODE_331             = 331;
	public final static int CODE_332             = 332;
	public final static int CODE_333             = 333;

	public final static int CODE_334			= 334;
	public final static int CODE_336			= 336;
	public final static int CODE_337			= 337;
	public final static int CODE_338			= 338;
	public final static int CODE_339			= 339;
	public final static int CODE_340			= 340;
	public final static int CODE_341			= 341;
    public final static int CODE_342             = 342;
    public final static int CODE_343             = 343;
    public final static int CODE_344             = 344;
	public final static int CODE_345			= 345;
	public final static int CODE_346			= 346;
    public final static int CODE_347             = 347;
	public final static int CODE_348			= 348;
	public final static int CODE_349			= 349;
	public final static int CODE_350			= 350;
	public final static int CODE_351			= 351;
	public final static int CODE_354			= 354;
	public final static int CODE_355			= 355;
	public final static int CODE_356			= 356;

	public final static int CODE_361			= 361;
	public final static int CODE_364			= 364;
	public final static int CODE_365			= 365;
	public final static int CODE_366			= 366;
	public final static int CODE_367			= 367;
	public final static int CODE_368			= 368;
	public final static int CODE_369			= 369;
	public final static int CODE_370			= 370;
	public final static int CODE_371			= 371;
	public final static int CODE_372			= 372;
	public final static int CODE_373			= 373;
	public final static int CODE_374			= 374;
	public final static int CODE_375			= 375;
	public final static int CODE_376			= 376;
	public final static int CODE_377			= 377;
	public final static int CODE_378			= 378;
	public final static int CODE_379			= 379;
	public final static int CODE_380			= 380;
	public final static int CODE_381			= 381;
	public final static int CODE_382			= 382;
	/**
	 * Another gap: the constants go from 382 to 395 with nothing in between.
	 */
	public final static int CODE_395			= 395;
	public final static int CODE_396			= 396;
		public final static int CODE_397			= 397;
	public final static int CODE_398			= 398;
	public final static int CODE_399			= 399;
	public final static int CODE_400			= 400;
		public final static int CODE_401			= 401;
		public final static int CODE_402			= 402;
		public final static int CODE_403			= 403;
		public final static int CODE_404			= 404;
		public final static int CODE_405			= 405;
		public final static int CODE_406			= 406;
		public final static int CODE_407			= 407;
		public final static int CODE_408			= 408;
		public final static int CODE_409			= 409;


	/**
	 * Builds a new list on each call, so a caller can change the result without affecting later
	 * calls. The single entry is the String "317", the text form of CODE_317, not an Integer, so
	 * comparing it with the int constant needs a parse first.
	 */
	public static DataList createDefaultList() {
		DataList ret = new DataList();
		ret.add("317");
		return ret;
	}

	/**
	 * Matches 333 only. isSharedCodeLong below also accepts 332, so isSharedCode(332) is false
	 * while isSharedCodeLong(332) is true; choose the variant with that difference in mind.
	 */
	public static boolean isSharedCode(int code) {
		return (code == 333);
	}

	/**
	 * Uses literal numbers that equal CODE_332 and CODE_333; any other value, including 0 and
	 * negatives, gives false.
	 */
	public static boolean isSharedCodeLong(long code) {
		return (code == 332 || code == 333);
	}

	/**
	 * True for exactly three values, 308, 309 and 334; every other code gives false.
	 */
	public static boolean isMovedCode(long code) {
		boolean ret = (code == CODE_308
				|| code == CODE_309
				|| code == CODE_334
				);

		return ret;
	}

	/**
	 * True for six values: 16, 317, 337, 345, and 332 and 333 through isSharedCodeLong. For
	 * example isVisibleCode(332) is true through the shared check, while isVisibleCode(308) is
	 * false even though isMovedCode(308) is true.
	 */
	public static boolean isVisibleCode(long code) {
        return code == CODE_16
                || code == CODE_317
                || isSharedCodeLong(code)
                || code == CODE_337
                || code == CODE_345;
    }

}
