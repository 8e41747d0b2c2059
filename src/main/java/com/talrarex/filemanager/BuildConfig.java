package com.talrarex.filemanager;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.talrarex.filemanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 391;
  public static final String VERSION_NAME = "2.0.4.106";
  public static final String apkName = "XbhFileManager";
  public static final String applicationId = "com.talrarex.filemanager";
  public static final String buildTime = "191010";
  public static final String buildType = "R";
  public static final String codeVersion = "f9dbdd8";
  public static final String gitBranch = "* develop-h811-commonedu f9dbdd8 [origin/develop-h811-commonedu] \u3010BUG\u4fee\u590d\ufffd? \u5f53\u70b9\u51fb\u6587\u4ef6\u7ba1\u7406\u5668\u91cc\u7684\u6587\u6863\u6216\ufffd?\ufffd\u5176\u4ed6\u9700\u8981\u8df3\u8f6c\u7b2c\u4e09\u65b9\u5e94\u7528\u65f6\u6536\u8d77\u4fa7\u8fb9\u680f  \u4fee\u590d\u539f\u56e0\uff1a\u5f53\u4fa7\u8fb9\u680f\u6253\ufffd?\u72b6\ufffd?\ufffd\u5b58\u5728\u4ea4\u4e92\u7684\u95ee\u9898  \u4fee\u590d\u65b9\u5f0f\uff1a\u53d1\u9001\u5e7f\u64ad\u5230\u4fa7\u8fb9\u680f\u6536\ufffd?|  develop-m648-common    4c535db [origin/develop-m648-common] \u3010\u8d44\u6e90\u4f18\u5316\ufffd?? \u4f18\u5316\u6392\u5e8f\u7684\u56fe\u6807\u76f8\u53cd\u7684\u95ee\u9898\ufffd?811\u516c\u7248\u4fdd\u6301\ufffd?\ufffd?|  fae-h811-common2.0     d0c0ccd \u3010ID1032197\u3011\ufffd??811\u516c\u7248\ufffd?5\u56fd\u8bcd\u6761\u7ffb\ufffd?|  fae-m648-common2.0     4c535db \u3010\u8d44\u6e90\u4f18\u5316\ufffd?? \u4f18\u5316\u6392\u5e8f\u7684\u56fe\u6807\u76f8\u53cd\u7684\u95ee\u9898\ufffd?811\u516c\u7248\u4fdd\u6301\ufffd?\ufffd?|  feature-BUG-1027373    909805f \u3010Bug\u4fee\u590d\u3011\ufffd?\ufffd\u6587\u4ef6\u7ba1\u7406\u5668\u3011\u672a\u547d\u540d\u7684U\u76d8\u540d\u79f0\u4ee5\u53caTF\u5361\u540d\u79f0\uff0c\u6587\u4ef6\u7ba1\u7406\u5668\u7684\u76d8\u7b26\u540d\u5b57\u548c\u7535\u5b50\u767d\u677f\u7684\u76d8\u7b26\u4e0d\u6210\u4e0d\u4e00\ufffd?  \u4fee\u590d\u539f\u56e0\uff1a\u4ea4\u4e92\u7684\u65f6\ufffd?\ufffd\uff0c\u7531\u4e8eU\u76d8\u7684\u63d2\u62d4\u52a8\u4f5c\u6709\u7f13\u5b58\u5bfc\ufffd?  \u4fee\u590d\u65b9\u5f0f\uff1a\u62d4\u51faU\u76d8\u6e05\u9664\u7f13\ufffd?|  feature-STORY-1032197  d0c0ccd \u3010ID1032197\u3011\ufffd??811\u516c\u7248\ufffd?5\u56fd\u8bcd\u6761\u7ffb\ufffd?|  master                 1713d48 [origin/master] \u3010\u6587\u4ef6\u547d\u540d\u529f\u80fd\u4fee\u6539\ufffd?\ufffd\u4fee\u6539\u6587\u4ef6\u540d\u53ea\u6709\u7a7a\u683c\u65f6\u7684\u9519\u8bef\u63d0\u793a\u6587\u6848 \u4fee\u6539\u539f\u56e0\uff1a\u4f18\u5316\u6587\u4ef6\u547d\u540d\u7684\u4f53\u9a8c \u4fee\u6539\u65b9\u5f0f\uff1a\u5c06\u201c\u6587\u4ef6\u540d\u4e0d\u80fd\u542b\u6709\u7a7a\u683c\u201d\u6539\u4e3a\ufffd?\ufffd\u6587\u4ef6\u540d\u4e0d\u80fd\u4e3a\u7a7a\ufffd?|  master-m648-common     4c535db [origin/master-m648-common] \u3010\u8d44\u6e90\u4f18\u5316\ufffd?? \u4f18\u5316\u6392\u5e8f\u7684\u56fe\u6807\u76f8\u53cd\u7684\u95ee\u9898\ufffd?811\u516c\u7248\u4fdd\u6301\ufffd?\ufffd?";
  public static final String minSdkVersion = "23";
  public static final String targetSdkVersion = "28";
  public static final String versionName = "2.0.4.106";
}
