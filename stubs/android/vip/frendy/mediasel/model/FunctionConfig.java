// Stand-in for vip.frendy.mediasel.model.FunctionConfig: the picker's options. The system picker that PictureConfig
// opens takes only the media type; it has no equivalent for the others.
package vip.frendy.mediasel.model;

import com.yalantis.ucrop.entity.LocalMedia;
import java.util.List;

public class FunctionConfig {
    int type = 1;

    public void setType(int v) { type = v; }
    public void setCompress(boolean v) {}
    public void setEnablePixelCompress(boolean v) {}
    public void setEnableQualityCompress(boolean v) {}
    public void setMaxSelectNum(int v) {}
    public void setSelectMode(int v) {}
    public void setShowCamera(boolean v) {}
    public void setEnablePreview(boolean v) {}
    public void setEnableCrop(boolean v) {}
    public void setPreviewVideo(boolean v) {}
    public void setCheckNumMode(boolean v) {}
    public void setCompressQuality(int v) {}
    public void setImageSpanCount(int v) {}
    public void setSelectMedia(List<LocalMedia> v) {}
    public void setCompressFlag(int v) {}
    public void setThemeStyle(int v) {}
    public void setPreviewColor(int v) {}
    public void setCompleteColor(int v) {}
    public void setPreviewBottomBgColor(int v) {}
    public void setBottomBgColor(int v) {}
}
