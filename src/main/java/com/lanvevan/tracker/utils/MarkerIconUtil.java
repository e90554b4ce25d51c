/*
 * Turns the numeric codes the tracker works with into Android resource ids. Alarm codes become a
 * string and a drawable, and report types, compass headings, report file types and POI categories
 * become strings or icons. A device icon type plus a movement status becomes a drawable. Every
 * method is static and reads only its arguments, the Constants and DeviceUtil values and the
 * tables declared here, so calls can come in any order. getMarkerImgId picks the marker_
 * drawables, and deviceIconNeedRotateOnMap is asked about those images. The device_ drawables come
 * from the two getStatusImgId overloads and getStatusNoVaImgId, which give matching images for the
 * stopped and fallback cases of each type they list.
 */
package com.lanvevan.tracker.utils;

import com.lanvevan.tracker.R;
import com.lanvevan.tracker.common.Constants;

/**
 * marker icon When the id to convert
 */

public class MarkerIconUtil {

    /**
     * Alarm text ids, indexed directly by alarm code from 0 to 27 (28 entries), so an entry's
     * position is its code: code 9 is engineOn and code 27 is doorcloseAlarm. Inserting or
     * removing an entry shifts every later code, so new alarms belong at the end. getArmIconByType
     * uses the same numbering for codes 1 to 18.
     */
    public static int[] ALARMS = {R.string.unknownAlarm,
            R.string.sosAlarm,
            R.string.lowBatteryAlarm,
            R.string.powerDisconnectAlarm,
            R.string.vibrationAlarm,
            R.string.geoFenceInAlarm,
            R.string.geoFenceOutAlarm,
            R.string.speedingAlarm,
            R.string.carMoveAlarm,
            R.string.engineOn,
            R.string.engineOff,
            R.string.tireTemperatureAlarm,
            R.string.tireLeakPressureAlarm,
            R.string.tireLowPressureAlarm,
            R.string.tireHighPressureAlarm,
            R.string.gpsDeadZoneInAlarm,//0xF
            R.string.gpsDeadZoneOutAlarm,
            R.string.obdDtcAlarm,
            R.string.disassembleAlarm,
            R.string.powerOffAlarm,
            R.string.collisionAlarm,
            R.string.dropAlarm,
            R.string.routeAlarm,
            R.string.rapidAccelerationAlarm,
            R.string.rapidDecelerationAlarm,
            R.string.sharpTurnAlarm,
            R.string.dooropenAlarm,  //26
            R.string.doorcloseAlarm
    };

    // indexed by report type - 1
    public static int[] ReportType = {R.string.runOverview, R.string.mileageReport, R.string.stayStat, R.string.accOverview, R.string.accReport, R.string.accIdleReport, R.string.tripReport, R.string.overspeedTimeReport, R.string.dtcReport, R.string.tripFuelOverview, R.string.tripFuelDetail
            , R.string.drivingOverview, R.string.drivingReport, R.string.drivingDetails, R.string.alarmTotal, R.string.alarmReport, R.string.alarmDetail};

    /**
     * Five driving-behaviour string ids at indexes 0 to 4, in the order rapid acceleration, rapid
     * deceleration, sharp lane change, sharp turn, fatigue driving.
     */
    public static int[] DriveBehaviorType = {R.string.rapidAcceleration, R.string.rapidDeceleration, R.string.sharpChangeLane, R.string.sharpTurn, R.string.fatigueDriving};


    /**
     * Looks up the text for an alarm code in ALARMS. Any code outside 0 to 27, negatives included,
     * returns unknownAlarm instead of throwing ArrayIndexOutOfBoundsException: 30 gives
     * unknownAlarm and 27 gives doorcloseAlarm. Code 0 reaches the same unknownAlarm string
     * through the table itself, since entry 0 holds it.
     */
    public static int getArmTxtIdByType(int alarm) {
        if (alarm < 0 || alarm >= ALARMS.length) {
            return R.string.unknownAlarm;
        }
        return ALARMS[alarm];
    }

    /**
     * Maps a one-based report type to its title string. Type 1 reads ReportType[0], runOverview,
     * and type 17 reads ReportType[16], alarmDetail. Zero, negatives and anything past the table
     * length, such as 18, fall back to the generic report string, so adding a report title only
     * needs a new entry at the end of ReportType.
     */
    public static int getReportTypeDisplay(int reportType) {
        if (reportType < 1 || reportType > ReportType.length) {
            return R.string.report;
        }
        return ReportType[reportType - 1];
    }

    /**
     * Returns false for the default, person and pet types, whatever image they show. For every
     * other type it returns true unless iconId is marker_default_stop. getMarkerImgId hands that
     * image to a type reaching its switch default with a static status. Such a type gets false for
     * that one image and true for its running, overspeed, idle and offline markers.
     */
    public static boolean deviceIconNeedRotateOnMap(int deviceType, int iconId) {
        return deviceType != Constants.IconType.IconTypeDefault &&
                deviceType != Constants.IconType.IconTypePersion &&
                deviceType != Constants.IconType.IconTypePet &&
                iconId != R.drawable.marker_default_stop;
    }

    /**
     * Chooses the alarm icon drawable for an alarm code, with codes 1 to 18 matching the ALARMS
     * positions of the same number. Code 0, negatives and codes 19 and up get arm_unknow, even
     * though codes 19 to 27 have their own text in ALARMS. A new alarm therefore needs a case here
     * as well as an entry there before it gets its own icon.
     */
    public static int getArmIconByType(int amrCode) {
        switch (amrCode) {
            case 1: // sos
                return R.drawable.arm_sos;

            case 2: // low power
                return R.drawable.arm_low;

            case 3: // power outage
                return R.drawable.arm_down;

            case 4: // vibration
                return R.drawable.arm_zd;

            case 5: // geography enter
                return R.drawable.arm_in_lan;

            case 6:// Geographic out
                return R.drawable.arm_over_lan;

            case 7: // overspeed
                return R.drawable.arm_over;

            case 8: // position shift
                return R.drawable.arm_cai_move;

            case 9: // ACC open
                return R.drawable.arm_accon;

            case 10: // ACC close
                return R.drawable.arm_accoff;

            case 11: // Tire temperature alarm
                return R.drawable.arm_tiretemperature;

            case 12: // Tire leakage warning
                return R.drawable.arm_tireleak;

            case 13: // Tire low pressure warning
                return R.drawable.arm_tirelow;

            case 14: // Tire high pressure warning
                return R.drawable.arm_tirehigh;

            // Codes 15 to 18 line up with gpsDeadZoneInAlarm, gpsDeadZoneOutAlarm, obdDtcAlarm and
            // disassembleAlarm in ALARMS.
            case 15:

                return R.drawable.arm_gpsblindin;

            case 16:

                return R.drawable.arm_gpsblindout;

            case 17:

                return R.drawable.arm_obd;

            case 18:
                return R.drawable.arm_disassemble;

        }

        // Reached by every code without a case above, since the switch has no default label.
        return R.drawable.arm_unknow;

    }

    /**
     * Buckets a heading in degrees into one of eight 45-degree sectors, each centred on its
     * compass point, with the lower edge included and the upper edge excluded. The int is widened
     * to double so it can be compared with the half-degree edges. No int can sit on an edge, so 22
     * gives north, 23 gives northeast, and 100 falls in 67.5 to 112.5 and gives east. Values are
     * not reduced modulo 360: every negative heading is below 22.5 and reads as north, and so does
     * any value of 337.5 or more, 400 included.
     */
    public static int getDirectionResId(int direction) {
        double dDirection = direction;

        // North is the only sector that wraps past zero, so it needs the two-sided test. Each
        // later branch repeats its lower bound, although the else-if chain already guarantees it.
        if (dDirection >= 337.5 || dDirection < 22.5) {
            // north

            return R.string.north;

        } else if (dDirection >= 22.5 && dDirection < 67.5) {
            // northeast

            return R.string.northeast;

        } else if (dDirection >= 67.5 && dDirection < 112.5) {
            // east

            return R.string.east;

        } else if (dDirection >= 112.5 && dDirection < 157.5) {

            // southeast

            return R.string.southeast;

        } else if (dDirection >= 157.5 && dDirection < 202.5) {

            // south

            return R.string.south;

        } else if (dDirection >= 202.5 && dDirection < 247.5) {

            // southwest

            return R.string.southwest;

        } else if (dDirection >= 247.5 && dDirection < 292.5) {

            //west

            return R.string.west;

        } else if (dDirection >= 292.5 && dDirection < 337.5) {

            //Northwest

            return R.string.northwest;

        }

        return R.string.north;

    }


    /**
     * Only Constants.ReportFile_PDF gets the PDF icon. Every other value, unknown file types
     * included, gets the Excel icon.
     */
    public static int getFileIcon(int fileType) {
        return fileType != Constants.ReportFile_PDF ? R.drawable.icon_file_excel : R.drawable.icon_file_pdf;
    }


    /**
     * Going by the drawable names, status 5 is overspeed, 3 is moving, 7 is engine idle and 2 is
     * stopped. Any other value, including 0 or a negative, gives the offline marker. accStatus
     * only affects types 29 and 30.
     */
    public static int getMarkerImgId(int status, int deviceType, int accStatus, int engineIdleStatus) {

        // Pet and person are settled before the switch, with the same order of status tests the
        // switch cases use: overspeed, then moving, then engine idle, then static, then everything
        // else as the fallback image.
        if (deviceType == Constants.IconType.IconTypePet) {
            if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                return R.drawable.marker_pet_speeding;
            } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                return R.drawable.marker_pet_moving;
            } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                return R.drawable.marker_pet_engineidle;
            } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                return R.drawable.marker_pet_stop;
            } else {
                // Pet's fallback image is the unavailable one rather than an offline one, and any
                // unmatched status lands here.
                return R.drawable.marker_pet_unavailable;
            }

        } else if (deviceType == Constants.IconType.IconTypePersion) {
            if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                return R.drawable.marker_persion_over;
            } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                return R.drawable.marker_persion_run;
            } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                return R.drawable.marker_persion_engineidle;
            } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                return R.drawable.marker_persion_stop;
            } else {
                return R.drawable.marker_persion_offline;
            }
        }


        // Each case returns on every path, so the missing break statements never let one case run
        // into the next. Any type without a case here falls to the marker_default_ images at the
        // end.
        switch (deviceType) {

            // Arrow ignores accStatus, so status alone picks among its five _flat images.
            case Constants.IconType.IconTypeArrow:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_arrow_overspeed_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_arrow_moving_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_arrow_accidle_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_arrow_static_flat;
                } else {

                    return R.drawable.marker_arrow_offline_flat;
                }

            case Constants.IconType.IconTypeWajueji:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_wjj_red;

                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.marker_wjj_green;

                } else if (status == DeviceUtil.MOVE_STATUS_STATIC || status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    // Types 29 and 30 have no idle image, so status 2 and 7 share this branch.
                    // accStatus 1 shows the same green marker as moving, and any other value shows
                    // the blue one.
                    if (accStatus == 1) {
                        return R.drawable.marker_wjj_green;

                    } else {
                        return R.drawable.marker_wjj_blue;

                    }
                } else {
                    return R.drawable.marker_wjj_offline;
                }
            // Same accStatus rule as the IconTypeWajueji case above. With a static or engine idle
            // status, accStatus 1 yields marker_sjj_green, the image also used for moving, and any
            // other accStatus yields marker_sjj_blue.
            case Constants.IconType.IconTypeShengjiangji:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_sjj_red;

                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.marker_sjj_green;

                } else if (status == DeviceUtil.MOVE_STATUS_STATIC || status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    if (accStatus == 1) {
                        return R.drawable.marker_sjj_green;

                    } else {
                        return R.drawable.marker_sjj_blue;

                    }
                } else {
                    return R.drawable.marker_sjj_offline;
                }
            // From this case on, each type has its own engine idle image and ignores accStatus, so
            // the status value alone picks one of five images.
            case Constants.IconType.IconTypeJbc:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.marker_jbc_red;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.marker_jbc_green;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.marker_jbc_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.marker_jbc_blue;
                } else {
                    // Jbc's fallback image is named gray rather than offline, but it takes the
                    // same place as the offline images of the other types.
                    return R.drawable.marker_jbc_gray;
                }
            case Constants.IconType.IconTypeChache:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.marker_cc_red;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.marker_cc_green;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.marker_cc_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.marker_cc_blue;
                } else {
                    return R.drawable.marker_cc_offline;
                }

            case Constants.IconType.IconTypeBigHc:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.marker_hc_big_over;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.marker_hc_big_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.marker_hc_big_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.marker_hc_big_stop;
                } else {
                    return R.drawable.marker_hc_big_offline;
                }

            case Constants.IconType.IconTypeSmallHc:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.marker_hc_small_over;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.marker_hc_small_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.marker_hc_small_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.marker_hc_small_stop;
                } else {
                    return R.drawable.marker_hc_small_offline;
                }

            case Constants.IconType.IconTypeDb:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.marker_db_over;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.marker_db_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.marker_db_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.marker_db_stop;
                } else {
                    return R.drawable.marker_db_offline;
                }

            case Constants.IconType.IconTypeMoto:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.marker_moto_over;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.marker_moto_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.marker_moto_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.marker_moto_stop;
                } else {
                    return R.drawable.marker_moto_offline;
                }
            case Constants.IconType.IconTypeCar:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_car_over;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_car_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_car_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_car_stop;
                } else {

                    return R.drawable.marker_car_offline;
                }

            case Constants.IconType.IconTypeCzc:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_czc_over;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_czc_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_czc_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_czc_stop;
                } else {

                    return R.drawable.marker_czc_offline;
                }

            case Constants.IconType.IconTypeShip:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_ship_over;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_ship_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_ship_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_ship_stop;
                } else {

                    return R.drawable.marker_ship_offline;
                }

            case Constants.IconType.IconTypeSuv:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_suv_overspeed;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_suv_moving;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_suv_accidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_suv_static;
                } else {

                    return R.drawable.marker_suv_offline;
                }

            case Constants.IconType.IconTypePika:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_pickup_overspeed;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_pickup_moving;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_pickup_accidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_pickup_static;
                } else {

                    return R.drawable.marker_pickup_offline;
                }

            case Constants.IconType.IconTypeMianbaoche:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_mpv_overspeed;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_mpv_moving;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_mpv_accidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_mpv_static;
                } else {

                    return R.drawable.marker_mpv_offline;
                }

            case Constants.IconType.IconTypeVan:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_van_overspeed;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_van_moving;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_van_accidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_van_static;
                } else {

                    return R.drawable.marker_van_offline;
                }

            case Constants.IconType.IconTypeTuoche:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_trailer_overspeed;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_trailer_moving;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_trailer_accidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_trailer_static;
                } else {

                    return R.drawable.marker_trailer_offline;
                }

            // Reached by every type without a case above. For example, an unlisted type with the
            // moving status gets marker_default_run. The marker_default_stop returned here for a
            // static status is the image deviceIconNeedRotateOnMap answers false for.
            default:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.marker_default_over;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.marker_default_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.marker_default_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.marker_default_stop;
                } else {

                    return R.drawable.marker_default_offline;
                }
        }

    }

    /**
     * Tests Home, Company, Oil, Fix, Parking, Restarea, Flag1, Flag2, Warning, Danger and then
     * Safety in turn, and returns at the first match. Those eleven categories get icon_poi_2 to
     * icon_poi_12 in that order. Any other value, zero and negatives included, gets icon_poi_1.
     */
    public static int getPoiIcon(int category) {

        if (category == Constants.PoiType.Home) {

            return R.drawable.icon_poi_2;
        } else if (category == Constants.PoiType.Company) {

            return R.drawable.icon_poi_3;
        } else if (category == Constants.PoiType.Oil) {

            return R.drawable.icon_poi_4;
        } else if (category == Constants.PoiType.Fix) {

            return R.drawable.icon_poi_5;
        } else if (category == Constants.PoiType.Parking) {

            return R.drawable.icon_poi_6;
        } else if (category == Constants.PoiType.Restarea) {

            return R.drawable.icon_poi_7;
        } else if (category == Constants.PoiType.Flag1) {

            return R.drawable.icon_poi_8;
        } else if (category == Constants.PoiType.Flag2) {

            return R.drawable.icon_poi_9;
        } else if (category == Constants.PoiType.Warning) {

            return R.drawable.icon_poi_10;
        } else if (category == Constants.PoiType.Danger) {

            return R.drawable.icon_poi_11;
        }
        // Safety sits in its own if after the chain, but every earlier branch returns, so control
        // only gets here when none matched and it acts as one more else-if.
        if (category == Constants.PoiType.Safety) {

            return R.drawable.icon_poi_12;
        } else {

            return R.drawable.icon_poi_1;
        }
    }

    /**
     * This returns the same drawable that the four-argument overload gives for status 2 with a
     * accStatus other than 1. For example, type 29 gives device_sjj_blue from both. Keep the two
     * methods in step when adding a type. Type 22 and any unlisted type fall to the car icon.
     */
    public static int getStatusImgId(int deviceType) {
        switch (deviceType) {

            case Constants.IconType.IconTypeDefault:

                return R.drawable.device_default_normal;
            case Constants.IconType.IconTypePersion:

                return R.drawable.device_persion_normal;
            case Constants.IconType.IconTypePet:

                return R.drawable.device_pet_stop;
            case Constants.IconType.IconTypeMoto:

                return R.drawable.device_noto_normal;
            case Constants.IconType.IconTypeShip:

                return R.drawable.device_ship_normal;

            // Arrow and the flat-image types (SUV, pickup, MPV, van, trailer) return their static
            // images here, and most other types return a _normal image. In each case this is
            // exactly what the four-argument overload gives for a static status.
            case Constants.IconType.IconTypeArrow:

                return R.drawable.device_arrow_static;

            case Constants.IconType.IconTypeJbc:

                return R.drawable.device_jbc_blue;
            case Constants.IconType.IconTypeChache:

                return R.drawable.device_cc_blue;
            case Constants.IconType.IconTypeCzc:

                return R.drawable.device_czc_normal;
            case Constants.IconType.IconTypeSuv:

                return R.drawable.device_suv_static_flat;


            case Constants.IconType.IconTypePika:

                return R.drawable.device_pickup_static_flat;


            case Constants.IconType.IconTypeMianbaoche:

                return R.drawable.device_mpv_static_flat;


            case Constants.IconType.IconTypeVan:

                return R.drawable.device_van_static_flat;


            case Constants.IconType.IconTypeTuoche:

                return R.drawable.device_trailer_static_flat;


            case Constants.IconType.IconTypeSmallHc:

                return R.drawable.device_hc_small_normal;


            case Constants.IconType.IconTypeBigHc:

                return R.drawable.device_hc_big_normal;

            case Constants.IconType.IconTypeDb:

                return R.drawable.device_db_normal;
            // The two types with accStatus handling return their blue image. The four-argument
            // overload also returns that blue image for a static or idle status when accStatus is
            // not 1.
            case Constants.IconType.IconTypeShengjiangji:
                return R.drawable.device_sjj_blue;

            case Constants.IconType.IconTypeWajueji:
                return R.drawable.device_wjj_blue;

            default:

                // Unlisted types, IconTypeCar among them, get device_car_normal, the same image
                // the four-argument overload's default branch gives for a static status.
                return R.drawable.device_car_normal;
        }

    }

    /**
     * Offline device icon by device type.
     *
     * @param deviceType
     */
    public static int getStatusNoVaImgId(int deviceType) {
        // For every type with a case here, the result is the image the four-argument
        // getStatusImgId returns when status matches none of its four named statuses. For example,
        // IconTypeSuv gives device_suv_offline_flat from both. A new icon type needs a case here
        // and in both getStatusImgId overloads, or it gets the car images from all three.
        switch (deviceType) {

            case Constants.IconType.IconTypeDefault:

                return R.drawable.device_default_unselect;
            case Constants.IconType.IconTypePersion:

                return R.drawable.device_persion_unselect;

            case Constants.IconType.IconTypeMoto:

                return R.drawable.device_noto_unselect;

            case Constants.IconType.IconTypeShip:

                return R.drawable.device_ship_unselect;

            case Constants.IconType.IconTypeArrow:

                // Arrow, Jbc, Chache, the flat-image types and the two accStatus types use images
                // named offline, while the rest use unselect images. Either way it is that type's
                // fallback image.
                return R.drawable.device_arrow_offline;

            case Constants.IconType.IconTypeJbc:
                return R.drawable.device_jbc_offline;
            case Constants.IconType.IconTypeChache:
                return R.drawable.device_cc_offline;
            case Constants.IconType.IconTypeCzc:

                return R.drawable.device_czc_unselect;
            case Constants.IconType.IconTypeSuv:

                return R.drawable.device_suv_offline_flat;


            case Constants.IconType.IconTypePika:

                return R.drawable.device_pickup_offline_flat;


            case Constants.IconType.IconTypeMianbaoche:

                return R.drawable.device_mpv_offline_flat;


            case Constants.IconType.IconTypeVan:

                return R.drawable.device_van_offline_flat;


            case Constants.IconType.IconTypeTuoche:

                return R.drawable.device_trailer_offline_flat;

            case Constants.IconType.IconTypeDb:

                return R.drawable.device_db_unselect;

            case Constants.IconType.IconTypeSmallHc:

                return R.drawable.device_hc_small_unselect;


            case Constants.IconType.IconTypeBigHc:

                return R.drawable.device_hc_big_unselect;
            case Constants.IconType.IconTypeShengjiangji:
                return R.drawable.device_sjj_offline;

            case Constants.IconType.IconTypeWajueji:
                return R.drawable.device_wjj_offline;

            default:

                // Any type without a case above gets device_car_unselect.
                return R.drawable.device_car_unselect;
        }

    }

    /**
     * @param status     device status
     * @param deviceType device type
     */
    public static int getStatusImgId(int status, int deviceType, int accStatus, int engineIdleStatus) {

        // Mirrors getMarkerImgId but returns device_ drawables: pet and person first, then a
        // switch with one case per type and the car set as the default. IconTypeDefault has its
        // own case in this overload, which getMarkerImgId lacks. The engineIdleStatus argument
        // plays no part in the choice.
        if (deviceType == Constants.IconType.IconTypePet) {
            if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                return R.drawable.device_pet_speeding;
            } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                return R.drawable.device_pet_moving;
            } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                return R.drawable.device_pet_engineidle;
            } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                return R.drawable.device_pet_stop;
            } else {
                return R.drawable.device_pet_unavailable;
            }

        } else if (deviceType == Constants.IconType.IconTypePersion) {
            // Person returns device_persion_stop for overspeed rather than a separate overspeed
            // image. The default, Czc, moto, ship, Db, both hc types and the car fallback do the
            // same with their own _stop image. Arrow, SUV, pickup, MPV, van and trailer have
            // dedicated overspeed images.
            if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                return R.drawable.device_persion_stop;
            } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                return R.drawable.device_persion_run;
            } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                return R.drawable.device_persion_engineidle;
            } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                return R.drawable.device_persion_normal;
            } else {
                return R.drawable.device_persion_unselect;
            }
        }

        switch (deviceType) {

            case Constants.IconType.IconTypeArrow:

                // The arrow images here have no _flat suffix, unlike the arrow images
                // getMarkerImgId returns.
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_arrow_overspeed;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_arrow_moving;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_arrow_accidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_arrow_static;
                } else {

                    return R.drawable.device_arrow_offline;
                }

            // Same accStatus rule as getMarkerImgId uses for these two types: a static or idle
            // status with accStatus 1 returns the green image also used for moving.
            case Constants.IconType.IconTypeShengjiangji:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_sjj_red;

                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.device_sjj_green;

                } else if (status == DeviceUtil.MOVE_STATUS_STATIC || status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    // As in getMarkerImgId, status 2 and 7 share a branch here. accStatus 1 gives
                    // the green moving icon, and anything else gives blue.
                    if (accStatus == 1) {
                        return R.drawable.device_sjj_green;

                    } else {
                        return R.drawable.device_sjj_blue;

                    }
                } else {
                    return R.drawable.device_sjj_offline;
                }

            case Constants.IconType.IconTypeWajueji:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_wjj_red;

                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.device_wjj_green;

                } else if (status == DeviceUtil.MOVE_STATUS_STATIC || status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    if (accStatus == 1) {
                        return R.drawable.device_wjj_green;

                    } else {
                        return R.drawable.device_wjj_blue;

                    }
                } else {
                    return R.drawable.device_wjj_offline;
                }
            // From here on, accStatus is ignored and each type maps its five status outcomes to
            // five images of its own.
            case Constants.IconType.IconTypeJbc:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.device_jbc_red;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.device_jbc_green;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.device_jbc_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.device_jbc_blue;
                } else {
                    return R.drawable.device_jbc_offline;
                }

            case Constants.IconType.IconTypeChache:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.device_cc_red;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.device_cc_green;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.device_cc_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.device_cc_blue;
                } else {
                    return R.drawable.device_cc_offline;
                }
            // IconTypeDefault has its own case here and gets the device_default_ set rather than
            // the car set.
            case Constants.IconType.IconTypeDefault:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_default_stop;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_default_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_default_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_default_normal;
                } else {

                    return R.drawable.device_default_unselect;
                }

            case Constants.IconType.IconTypeCzc:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_czc_stop;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_czc_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_czc_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_czc_normal;
                } else {

                    return R.drawable.device_czc_unselect;
                }
            case Constants.IconType.IconTypeMoto:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_noto_stop;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_noto_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_noto_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_noto_normal;
                } else {

                    return R.drawable.device_noto_unselect;
                }

            case Constants.IconType.IconTypeShip:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_ship_stop;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_ship_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_ship_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_ship_normal;
                } else {

                    return R.drawable.device_ship_unselect;
                }

            case Constants.IconType.IconTypeSuv:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_suv_overspeed_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_suv_moving_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_suv_accidle_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_suv_static_flat;
                } else {

                    return R.drawable.device_suv_offline_flat;
                }

            case Constants.IconType.IconTypePika:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_pickup_overspeed_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_pickup_moving_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_pickup_accidle_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_pickup_static_flat;
                } else {

                    return R.drawable.device_pickup_offline_flat;
                }

            case Constants.IconType.IconTypeMianbaoche:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_mpv_overspeed_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_mpv_moving_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_mpv_accidle_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_mpv_static_flat;
                } else {

                    return R.drawable.device_mpv_offline_flat;
                }

            case Constants.IconType.IconTypeVan:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_van_overspeed_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_van_moving_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_van_accidle_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_van_static_flat;
                } else {

                    return R.drawable.device_van_offline_flat;
                }

            case Constants.IconType.IconTypeTuoche:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_trailer_overspeed_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_trailer_moving_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_trailer_accidle_flat;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_trailer_static_flat;
                } else {

                    return R.drawable.device_trailer_offline_flat;
                }

            case Constants.IconType.IconTypeDb:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.device_db_stop;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.device_db_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.device_db_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.device_db_normal;
                } else {
                    return R.drawable.device_db_unselect;
                }

            case Constants.IconType.IconTypeSmallHc:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.device_hc_small_stop;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.device_hc_small_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.device_hc_small_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.device_hc_small_normal;
                } else {
                    return R.drawable.device_hc_small_unselect;
                }

            case Constants.IconType.IconTypeBigHc:
                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {
                    return R.drawable.device_hc_big_stop;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {
                    return R.drawable.device_hc_big_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {
                    return R.drawable.device_hc_big_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {
                    return R.drawable.device_hc_big_normal;
                } else {
                    return R.drawable.device_hc_big_unselect;
                }

            // Every type without a case, IconTypeCar among them, lands here and gets the
            // device_car_ set. For example, a car with the moving status gets device_car_run, and
            // one whose status matches none of the four gets device_car_unselect, the same image
            // getStatusNoVaImgId gives.
            default:

                if (status == DeviceUtil.MOVE_STATUS_OVERSPEED) {

                    return R.drawable.device_car_stop;
                } else if (status == DeviceUtil.MOVE_STATUS_MOVE) {

                    return R.drawable.device_car_run;
                } else if (status == DeviceUtil.MOVE_STATUS_ENGINEIDLE) {

                    return R.drawable.device_car_engineidle;
                } else if (status == DeviceUtil.MOVE_STATUS_STATIC) {

                    return R.drawable.device_car_normal;
                } else {

                    return R.drawable.device_car_unselect;
                }
        }

    }

}
