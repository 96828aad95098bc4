/*
 * Pairs one level's drawable id with its answer strings; getAnswers returns the stored array
 * itself.
 */
package com.belvaren.secretcodes;

public class Level {
    private int mPicId;
    private String[] mAnswers;
    public Level(int picId,String[] answers){
        this.mPicId = picId;
        this.mAnswers = answers;
    }
    public String[] getAnswers(){
        return mAnswers;
    }
    public int getPicId(){
        return mPicId;
    }
}
