package com.cytetec.trumpplayer.ar.libgdx;

/**
 * Description: 服务器下发的一个模型文件及其设置
 */
public class ModelBean {
    private final String assetName;
    private final String fileName;
    private final String[] anims;
    private final boolean dynamic;
    private final boolean clickEnable;
    private final float[] position;
    private final float scale;
    private final String soundFile;

    /**
     * @param assetName   the server's file name, e.g. "plane.g3db"
     * @param fileName    the downloaded file's local path
     * @param anims       animation ids, null when the model has none
     * @param position    x, y, z relative to the parent anchor
     * @param soundFile   the local path of its sound, null when it has none
     */
    public ModelBean(String assetName, String fileName, String[] anims, boolean dynamic, boolean clickEnable,
                     float[] position, float scale, String soundFile) {
        this.assetName = assetName;
        this.fileName = fileName;
        this.anims = anims;
        this.dynamic = dynamic;
        this.clickEnable = clickEnable;
        this.position = position;
        this.scale = scale;
        this.soundFile = soundFile;
    }

    public String getAssetName() {
        return assetName;
    }

    public String getFileName() {
        return fileName;
    }

    public String[] getAnims() {
        return anims;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public float[] getPosition() {
        return position;
    }

    public float getScale() {
        return scale;
    }

    public String getSoundFile() {
        return soundFile;
    }
}
