package com.talrarex.filemanager.entity;

/**
 * 文件信息Bean
 *
 */
public class FileInfo {

    public String fileName ; // 文件名称
    public String filePath ; // 文件路径
    public long fileSize ; // 文件大小
    public long modifiedDate ; // 最后更新时间
    public boolean isDir ; // 是否是目录
    public int count ; // 子文件数目
    public boolean canRead ; // 读权限
    public boolean canWrite ; // 写权限
    public boolean isHidden ; // 是否隐藏

    public boolean selected ; // 是否被选中
    public int position ;

    public long dbId ;
}
