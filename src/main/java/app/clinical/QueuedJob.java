package app.clinical;

/**
 * Definitions for task types.
 */
public interface QueuedJob {

    /**
     * Each task class returns one of these from getId(). The values are not in numeric order, so
     * check the whole list before adding one.
     */
    int TASK_ID_0 = 0;

    int TASK_ID_1 = 1;
    int TASK_ID_2 = 2;
    int TASK_ID_101 = 101;
    int TASK_ID_102 = 102;

    int TASK_ID_201 = 201;
    int TASK_ID_202 = 202;
    int TASK_ID_203 = 203;
    int TASK_ID_205 = 205;
    int TASK_ID_208 = 208;
    int TASK_ID_209 = 209;
    int TASK_ID_211 = 211;

    int REFERENCE_DATA_VERSION_CHECK_ID = 213;
    int REFERENCE_DATA_ID = 214;
    int TASK_ID_215 = 215;

    int TASK_ID_218 = 218;
    int TASK_ID_219 = 219;
    int TASK_ID_220 = 220;
    int TASK_ID_222 = 222;

    int TASK_ID_107 = 107;
    int TASK_ID_109 = 109;
    int TASK_ID_110 = 110;
    int TASK_ID_112 = 112;
    int TASK_ID_113 = 113;
    int TASK_ID_114 = 114;
    int TASK_ID_115 = 115;
    int TASK_ID_116 = 116;
    int TASK_ID_117 = 117;
    int TASK_ID_118 = 118;
    int TASK_ID_119 = 119;
    int TASK_ID_120 = 120;
    int TASK_ID_121 = 121;
    int TASK_ID_124 = 124;
    int TASK_ID_125 = 125;
    int TASK_ID_126 = 126;
    int TASK_ID_127 = 127;
    int TASK_ID_225 = 225;
    int TASK_ID_226 = 226;
    int TASK_ID_227 = 227;
    int TASK_ID_228 = 228;
    int TASK_ID_231 = 231;
    int TASK_ID_232 = 232;
    int TASK_ID_234 = 234;

    int CHECK_SYSTMONE_MESSAGES_ID = 235;

    int TASK_ID_236 = 236;

    int TASK_ID_239 = 239;
    int TASK_ID_240 = 240;
    int TASK_ID_241 = 241;
    int TASK_ID_242 = 242;
    int TASK_ID_244 = 244;
    int TASK_ID_245 = 245;
    int TASK_ID_246 = 246;
    int TASK_ID_247 = 247;
    int TASK_ID_248 = 248;
    int CACHE_CODE_MAPPINGS_ID = 249;
    int TASK_ID_250 = 250;
    int TASK_ID_251 = 251;
    int TASK_ID_252 = 252;
    int TASK_ID_253 = 253;
    int TASK_ID_254 = 254;
    int TASK_ID_255 = 255;
    int TASK_ID_256 = 256;
    int TASK_ID_257 = 257;
    int TASK_ID_258 = 258;
    int TASK_ID_259 = 259;
    int TASK_ID_260 = 260;
    int TASK_ID_261 = 261;
    int TASK_ID_262 = 262;

    int TASK_ID_264 = 264;
    int TASK_ID_265 = 265;
    int TASK_ID_266 = 266;
    int TASK_ID_267 = 267;
    int TASK_ID_268 = 268;
    int TASK_ID_269 = 269;
    int TASK_ID_270 = 270;
    int TASK_ID_271 = 271;
    int TASK_ID_272 = 272;
    int TASK_ID_273 = 273;
    int TASK_ID_274 = 274;
    int TASK_ID_275 = 275;
    int TASK_ID_276 = 276;
    int TASK_ID_278 = 278;
    int TASK_ID_279 = 279;
    int TASK_ID_280 = 280;
    int TASK_ID_281 = 281;
    int TASK_ID_282 = 282;
    int INIT_CACHES_ID = 283;
    int TASK_ID_284 = 284;
    int TASK_ID_285 = 285;
    int TASK_ID_286 = 286;
    int TASK_ID_287 = 287;
    int TASK_ID_288 = 288;
    int TASK_ID_289 = 289;
    int TASK_ID_290 = 290;
    int TASK_ID_291 = 291;
    int TASK_ID_292 = 292;
    int TASK_ID_293 = 293;

    int TASK_ID_294 = 294;
    int TASK_ID_295 = 295;
    int TASK_ID_296 = 296;
    int TASK_ID_297 = 297;
    int TASK_ID_298 = 298;
    int TASK_ID_299 = 299;

    int TASK_ID_300 = 300;
    int TASK_ID_301 = 301;
    int TASK_ID_302 = 302;
    int TASK_ID_303 = 303;
    int TASK_ID_304 = 304;

    int TASK_ID_306 = 306;
    int TASK_ID_307 = 307;
    int TASK_ID_308 = 308;
    int TASK_ID_309 = 309;
    int TASK_ID_310 = 310;
    int TASK_ID_311 = 311;
    int TASK_ID_312 = 312;
    int TASK_ID_313 = 313;
    int TASK_ID_314 = 314;
    int TASK_ID_315 = 315;
    int TASK_ID_316 = 316;
    int TASK_ID_317 = 317;

    /**
     * Several implementations build this from the instance's hash, giving each instance its own
     * key. By default it is the job's queue name.
     */
    default String getUniqueKey() {
        return getQueueName();
    }

    int getStatus();

    void loadState(XmlTag tag);

    void saveState(XmlTag tag);

    /**
     * Should return one of the constants above.
     */
    int getId();

    boolean isAlwaysReady();

    void setJobName(String value);

    String getJobName();

    /**
     * CheckSystmOneMessagesTask returns 0 here.
     */
    int getRetryCount();

    /**
     * The human readable description of the job.
     */
    String getDescription();

    String getIconName();

    /**
     * Among the tasks here, only ReferenceDataTask returns true.
     */
    boolean isBlocking();

    /**
     * Some implementations return false while the session is offline. ReferenceDataTask and
     * InitCachesTask always return true.
     */
    boolean isAvailable();

    /**
     * InitCachesTask and CacheCodeMappingsTask return true.
     */
    boolean isRequiredForLogon();

    boolean isDeferrable();

    boolean isComplete();

    /**
     * Human-readable progress text of the job.
     */
    String getProgressText();

    /**
     * The job's name in the queue; JobQueue and the job filters match duplicates by it. Jobs
     * without parameters share the name of their class.
     */
    default String getQueueName() {
        return getClass().getName();
    }

    /** Transient jobs are not persisted in the job queue. */
    default boolean isTransient() {
        return false;
    }

    /** High-priority jobs always hold up logon; no job here declares one. */
    default boolean isHighPriority() {
        return false;
    }

    /**
     * Jobs required for logon hold it up only until they have once succeeded (preference 45), so
     * an offline logon does not wait behind the authentication job at the front of the queue.
     */
    default boolean isMediumPriority() {
        return isRequiredForLogon();
    }

    /** The unique id of the job's persisted queue item. */
    String getUniqueId();

    void setUniqueId(String uniqueId);

    /** Reads the job's parameters back from the XML it was persisted with (saveState's tag). */
    default void readParameters(XmlTag tag) {
        loadState(tag);
    }
}
