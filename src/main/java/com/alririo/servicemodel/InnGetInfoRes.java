/*
 * Response for an inn's details: the inn record, its rooms and its images as flat lists, plus
 * imageMap, which queueImages builds from imageinfo. The inner classes are non-static, so
 * instances are made through newInnInfo, newRoomInfo and newImageInfo on an existing response
 * object. queueImages appends to any map that already exists without clearing it. Call it once
 * after imageinfo is filled; a second call adds each image again.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnGetInfoRes extends BaseRes implements Serializable
{
    public InnInfo                    inninfo   = new InnInfo();
    public List<RoomInfo>             roominfo  = new ArrayList<RoomInfo>();
    public List<ImageInfo>            imageinfo = new ArrayList<ImageInfo>();
    /**
     * Null until queueImages runs; the keys are room ids.
     */
    public Map<Integer, ArrayList<ImageInfo>> imageMap;

    public class InnInfo implements Serializable
    {
        public int    id;
        public String innname;
        public String address;
        public String phone;
        public String feature;
        public String description;
        public String lat;
        public String lng;
    }

    public InnInfo newInnInfo()
    {
        return new InnInfo();
    }

    public class RoomInfo implements Serializable
    {
        public int    id;
        public String roomname;
        public float price;
        public float weekendprice;
        public String weekenddays;
        public String feature;
    }

    public RoomInfo newRoomInfo()
    {
        return new RoomInfo();
    }

    public class ImageInfo implements Serializable
    {
        public final static String TARGET_INN  = "inn";
        public final static String TARGET_ROOM = "room";

        public int    id;
        public String url;
        public String description;
        public int    width;
        public int    height;
        public int    roomid;
        public String target;
    }

    public ImageInfo newImageInfo()
    {
        return new ImageInfo();
    }

    // 按房间id分组图片，客栈图片归入 0
    public void queueImages()
    {
        if(imageMap == null)
        {
            imageMap = new HashMap<Integer, ArrayList<ImageInfo>>();
        }

        if(imageinfo != null)
        {
            for(int i=0; i<imageinfo.size(); ++i)
            {
                ImageInfo _imageInfo = imageinfo.get(i);
                int roomid = 0;
                // Every image needs a non-null target, because equals is called on it. The literal
                // "inn" matches TARGET_INN.
                if (_imageInfo.target.equals("inn"))
                {
                    // A target that is neither "inn" nor "room" also keeps roomid 0, so it lands
                    // with the inn images.
                    roomid = 0;
                }
                else if(_imageInfo.target.equals(ImageInfo.TARGET_ROOM))
                {
                    roomid = _imageInfo.roomid;
                }

                // Example: room images with roomid 5 and 7 plus two inn images give keys 0, 5 and
                // 7, with key 0 holding both inn images.
                ArrayList<ImageInfo> imageArray = imageMap.get(roomid);
                if (imageArray == null)
                {
                    ArrayList<ImageInfo> imageArray1 = new ArrayList<ImageInfo>();
                    imageMap.put(roomid, imageArray1);
                    // The int roomid is autoboxed as the key, so this lookup returns the list that
                    // was just put.
                    imageArray = imageMap.get(roomid);
                }
                imageArray.add(_imageInfo);
            }
        }
    }
}
