/*
 * Per-hotel settings and permission flags, sent as strings. They can be read either through the
 * public fields or through the matching getter and setter pairs, which only read or store the
 * reference, with no parsing or checks. Because the flags are text such as "1" and "0", tests must
 * use equals. A field is null until it is set, and calling equals on a null field throws, so
 * "1".equals(flag) is the form that copes with missing values. The field comments give the
 * page-visit flags the opposite sense from the feature and order flags: "0" opens a page, while
 * "1" turns a feature on. currency and reportsummary have no accessors and are read as fields.
 */
package com.alririo.servicemodel;

public class HotelInfo
{
    public String hid;            //  酒店id
    public String hotelname;      //  酒店名称
    public String currency;       //  酒店货币符号（￥、$）
    public String dirtyroom;      //  是否开启脏房管理，开启为1，关闭为0
    public String roomlock;       //  是否开启多订单管理，开启为1，关闭为0
    public String otalink;        //  是否与OTA绑定，绑定为1，未绑定为0
    public String customermanage; //  是否开启客户管理，开启为1，关闭为0
    public String messagecontacts; //  是否开启消息订阅，开启为1，关闭为0
    public String reporthourly;   //  是否开启小时房，开启为1，关闭为0
    public String reportincome;   //  是否开启资金收支，开启为1，关闭为0
    public String reportchannel;  //  是否开启渠道分析，开启为1，关闭为0
    public String reportperformance;  //  是否开启员工业绩，开启为1，关闭为0
    public String orderexport;    //  是否开启订单导出，开启为1，关闭为0
    public String orderaccountedit;   //  是否开启金额编辑，开启为1，关闭为0
    public String roomgrouptype;  //  房型间房间类枚举权限（0 隐藏，1 开启（有隐藏动作），2 开启（无隐藏动作））
    public String cityname;       //  城市名称（四位字母大写，如北京：BEIJ）
    public String roomstatusvisit;    //  房态页是否可访问，可访问为0，不可访问为1
    public String searchvisit;    //  查房页面是否可访问，可访问为0，不可访问为1
    public String reportvisit;    //  营业统计页是否可访问，可访问为0，不可访问为1
    public String messagevisit;   //  消息页是否可访问，可访问为0，不可访问为1
    public String logvisit;       //  日志页是否可访问，可访问为0，不可访问为1
    public String orderview;      //  是否可查看订单，可查看为1，不可查看为0
    public String orderadd;       //  是否可添加订单，可添加为1，不可添加为0
    public String orderupdate;    //  是否可修改订单，可修改为1，不可修改为0
    public String orderdelete;    //  是否可删除订单，可删除为1，不可删除为0
    public String ordercheckinandout; //  是否可办理入（退）住，可办理为1，不可办理为0
    public String opentowkz;      //  是否已开通该酒店，已开通为1，未开通为0
    public String innsays;        //  评论
    public String innavatar;      //  酒店头像
    public String urlofwkz;       //  二维码图片地址
    public String qrofwkz;        //  二维码打开的地址链接
    public String logaccountvisit;  //  账务日志是否可访问，可访问为0，不可访问为1
    public String reportsummary;  //  报表权限，开启为1，关闭为0


    /**
     * The avatar and inn text accessors pass values straight through; they hold whatever was last
     * set or assigned, null included.
     */
    public String getInnavatar()
    {
        return innavatar;
    }

    public void setInnavatar(String innavatar)
    {
        this.innavatar = innavatar;
    }

    public String getInnsays()
    {
        return innsays;
    }

    public void setInnsays(String innsays)
    {
        this.innsays = innsays;
    }

    /**
     * urlofwkz and qrofwkz are separate strings; setting one does not derive or update the other.
     */
    public String getUrlofwkz()
    {
        return urlofwkz;
    }

    public void setUrlofwkz(String urlofwkz)
    {
        this.urlofwkz = urlofwkz;
    }

    public String getQrofwkz()
    {
        return qrofwkz;
    }

    public void setQrofwkz(String qrofwkz)
    {
        this.qrofwkz = qrofwkz;
    }

    /**
     * hid is kept as text even when it is numeric, so compare ids with equals rather than by
     * parsing.
     */
    public String getHid()
    {
        return hid;
    }

    public void setHid(String hid)
    {
        this.hid = hid;
    }

    public String getHotelname()
    {
        return hotelname;
    }

    public void setHotelname(String hotelname)
    {
        this.hotelname = hotelname;
    }

    /**
     * roomgrouptype has three values, 0, 1 and 2, so it cannot be read as a simple on/off flag;
     * check each code.
     */
    public String getRoomgrouptype()
    {
        return roomgrouptype;
    }

    public void setRoomgrouptype(String roomgrouptype)
    {
        this.roomgrouptype = roomgrouptype;
    }

    /**
     * No format check is done here, so a name that is not in the four-letter form described above
     * is stored as it is.
     */
    public String getCityname()
    {
        return cityname;
    }

    public void setCityname(String cityname)
    {
        this.cityname = cityname;
    }

    /**
     * The visit flags from here through logvisit use "0" for allowed, so a check written as
     * equals("1") would invert access.
     */
    public String getRoomstatusvisit()
    {
        return roomstatusvisit;
    }

    public void setRoomstatusvisit(String roomstatusvisit)
    {
        this.roomstatusvisit = roomstatusvisit;
    }

    public String getSearchvisit()
    {
        return searchvisit;
    }

    public void setSearchvisit(String searchvisit)
    {
        this.searchvisit = searchvisit;
    }

    public String getReportvisit()
    {
        return reportvisit;
    }

    public void setReportvisit(String reportvisit)
    {
        this.reportvisit = reportvisit;
    }

    public String getMessagevisit()
    {
        return messagevisit;
    }

    public void setMessagevisit(String messagevisit)
    {
        this.messagevisit = messagevisit;
    }

    public String getLogvisit()
    {
        return logvisit;
    }

    public void setLogvisit(String logvisit)
    {
        this.logvisit = logvisit;
    }

    /**
     * The order permissions use "1" for allowed, the opposite of the visit flags just above.
     */
    public String getOrderview()
    {
        return orderview;
    }

    public void setOrderview(String orderview)
    {
        this.orderview = orderview;
    }

    public String getOrderadd()
    {
        return orderadd;
    }

    public void setOrderadd(String orderadd)
    {
        this.orderadd = orderadd;
    }

    public String getOrderupdate()
    {
        return orderupdate;
    }

    public void setOrderupdate(String orderupdate)
    {
        this.orderupdate = orderupdate;
    }

    public String getOrderdelete()
    {
        return orderdelete;
    }

    public void setOrderdelete(String orderdelete)
    {
        this.orderdelete = orderdelete;
    }

    /**
     * One flag covers both check-in and check-out; there is no separate accessor for each
     * direction.
     */
    public String getOrdercheckinandout()
    {
        return ordercheckinandout;
    }

    public void setOrdercheckinandout(String ordercheckinandout)
    {
        this.ordercheckinandout = ordercheckinandout;
    }

    /**
     * opentowkz follows the 1-means-on convention of the order flags.
     */
    public String getOpentowkz()
    {
        return opentowkz;
    }

    public void setOpentowkz(String opentowkz)
    {
        this.opentowkz = opentowkz;
    }

    /**
     * logaccountvisit is a visit flag, so "0" means allowed, even though it sits among the
     * 1-means-on accessors.
     */
    public String getLogaccountvisit()
    {
        return logaccountvisit;
    }

    public void setLogaccountvisit(String logaccountvisit)
    {
        this.logaccountvisit = logaccountvisit;
    }

    /**
     * orderaccountedit and orderexport are 1-means-on switches, like the report switches that
     * follow.
     */
    public String getOrderaccountedit()
    {
        return orderaccountedit;
    }

    public void setOrderaccountedit(String orderaccountedit)
    {
        this.orderaccountedit = orderaccountedit;
    }

    public String getOrderexport()
    {
        return orderexport;
    }

    public void setOrderexport(String orderexport)
    {
        this.orderexport = orderexport;
    }

    /**
     * The report switches from here through reporthourly all read "1" as enabled and "0" as
     * disabled.
     */
    public String getReportperformance()
    {
        return reportperformance;
    }

    public void setReportperformance(String reportperformance)
    {
        this.reportperformance = reportperformance;
    }

    public String getReportchannel()
    {
        return reportchannel;
    }

    public void setReportchannel(String reportchannel)
    {
        this.reportchannel = reportchannel;
    }

    public String getReportincome()
    {
        return reportincome;
    }

    public void setReportincome(String reportincome)
    {
        this.reportincome = reportincome;
    }

    public String getReporthourly()
    {
        return reporthourly;
    }

    public void setReporthourly(String reporthourly)
    {
        this.reporthourly = reporthourly;
    }

    /**
     * messagecontacts and customermanage are feature switches, separate from the page access of
     * messagevisit despite the similar names.
     */
    public String getMessagecontacts()
    {
        return messagecontacts;
    }

    public void setMessagecontacts(String messagecontacts)
    {
        this.messagecontacts = messagecontacts;
    }

    public String getCustomermanage()
    {
        return customermanage;
    }

    public void setCustomermanage(String customermanage)
    {
        this.customermanage = customermanage;
    }

    /**
     * otalink, roomlock and dirtyroom close the list; each is a 1/0 string with the same null
     * default as the rest.
     */
    public String getOtalink()
    {
        return otalink;
    }

    public void setOtalink(String otalink)
    {
        this.otalink = otalink;
    }

    public String getRoomlock()
    {
        return roomlock;
    }

    public void setRoomlock(String roomlock)
    {
        this.roomlock = roomlock;
    }

    public String getDirtyroom()
    {
        return dirtyroom;
    }

    public void setDirtyroom(String dirtyroom)
    {
        this.dirtyroom = dirtyroom;
    }
}
