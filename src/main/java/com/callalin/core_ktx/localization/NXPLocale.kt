/*
 * Converts between country and locale identifiers in both directions. Two enums pair each named
 * constant with a fixed string code and a fixed integer code, and four static lookups on the
 * enclosing object turn such a string or integer back into a constant. The forward methods are an
 * exhaustive when on the constant itself. The reverse lookups call the forward method on each
 * constant in written order until one matches, and otherwise return ETC. ETC is the fallback in
 * both enums: its string comes from the JVM default locale at call time and its number is -1.
 */
package com.callalin.core_ktx.localization

import java.util.Locale

/**
 * A Kotlin object, so the lookups below live on one instance, and their JvmStatic marks let Java
 * callers write NXPLocale.getCountryCode("JP") without going through INSTANCE. Two methods share
 * the name getCountryCode but run in opposite directions: the one on COUNTRY turns a constant into
 * a string, and the one here turns a string into a constant. getLocaleCode is paired the same way
 * between LOCALE and this object, so check the receiver when reading a call site.
 */
object NXPLocale {
    /**
     * Each named constant stands for one country or territory and owns a two-letter code and an
     * integer code. Both codes are hard-coded in the when blocks below rather than held in
     * constructor fields. Neither the ordinal nor the position in this list feeds into any code
     * value. Declaration order only shows up in the reverse lookups on NXPLocale, which test the
     * constants in the same written order. ETC is last and is what any unclaimed code resolves to.
     */
    enum class COUNTRY {
        Afghanistan,
        /**
         * The identifier starts with a non-ASCII letter, which Kotlin accepts, and Java callers
         * and reflection see the same name. Code that builds constant names from plain ASCII text
         * will not find this constant; for example, COUNTRY.valueOf("AlandIslands") throws
         * IllegalArgumentException instead of returning it. Use the two-letter or numeric lookups
         * when the input comes from outside.
         */
        ÅlandIslands,
        Albania,
        Algeria,
        AmericanSamoa,
        Andorra,
        Angola,
        Anguilla,
        Antarctica,
        AntiguaandBarbuda,
        Argentina,
        Armenia,
        Aruba,
        Australia,
        Austria,
        Azerbaijan,
        Bahamas,
        Bahrain,
        Bangladesh,
        Barbados,
        Belarus,
        Belgium,
        Belize,
        Benin,
        Bermuda,
        Bhutan,
        Bolivia,
        BonaireSintEustatiusandSaba,
        BosniaandHerzegovina,
        Botswana,
        BouvetIsland,
        Brazil,
        BritishIndianOceanTerritory,
        BruneiDarussalam,
        Bulgaria,
        BurkinaFaso,
        Burundi,
        CaboVerde,
        Cambodia,
        Cameroon,
        Canada,
        CaymanIslands,
        CentralAfricanRepublic,
        Chad,
        Chile,
        China,
        ChristmasIsland,
        CocosIslands,
        Colombia,
        Comoros,
        Congo,
        DemocraticRepublicoftheCongo,
        CookIslands,
        CostaRica,
        /**
         * The list is not strictly alphabetical by identifier. IvoryCoast sits among the C
         * entries, DemocraticRepublicoftheCongo follows Congo, NorthKorea precedes Korea, and
         * BritishVirginIslands comes after VietNam. values() returns the constants in this written
         * order, so anything that sorts or binary-searches by name must sort first.
         */
        IvoryCoast,
        Croatia,
        Cuba,
        Curacao,
        Cyprus,
        Czechia,
        Denmark,
        Djibouti,
        Dominica,
        DominicanRepublic,
        Ecuador,
        Egypt,
        ElSalvador,
        EquatorialGuinea,
        Eritrea,
        Estonia,
        Ethiopia,
        FalklandIslands,
        FaroeIslands,
        Fiji,
        Finland,
        France,
        FrenchGuiana,
        FrenchPolynesia,
        FrenchSouthernTerritories,
        Gabon,
        Gambia,
        Georgia,
        Germany,
        Ghana,
        Gibraltar,
        Greece,
        Greenland,
        Grenada,
        Guadeloupe,
        Guam,
        Guatemala,
        Guernsey,
        Guinea,
        GuineaBissau,
        Guyana,
        Haiti,
        HeardIslandandMcDonaldIslands,
        HolySee,
        Honduras,
        HongKong,
        Hungary,
        Iceland,
        India,
        Indonesia,
        Iran,
        Iraq,
        Ireland,
        IsleofMan,
        Israel,
        Italy,
        Jamaica,
        Japan,
        Jersey,
        Jordan,
        Kazakhstan,
        Kenya,
        Kiribati,
        /**
         * NorthKorea comes before Korea here and in every when below. Their codes differ ("KP"
         * against "KR", 408 against 410), so this order does not change which constant any lookup
         * returns.
         */
        NorthKorea,
        Korea,
        Kuwait,
        Kyrgyzstan,
        Laos,
        Latvia,
        Lebanon,
        Lesotho,
        Liberia,
        Libya,
        Liechtenstein,
        Lithuania,
        Luxembourg,
        Macao,
        Macedonia,
        Madagascar,
        Malawi,
        Malaysia,
        Maldives,
        Mali,
        Malta,
        MarshallIslands,
        Martinique,
        Mauritania,
        Mauritius,
        Mayotte,
        Mexico,
        Micronesia,
        Moldova,
        Monaco,
        Mongolia,
        Montenegro,
        Montserrat,
        Morocco,
        Mozambique,
        Myanmar,
        Namibia,
        Nauru,
        Nepal,
        Netherlands,
        NewCaledonia,
        NewZealand,
        Nicaragua,
        Niger,
        Nigeria,
        Niue,
        NorfolkIsland,
        NorthernMarianaIslands,
        Norway,
        Oman,
        Pakistan,
        Palau,
        PalestineStateof,
        Panama,
        PapuaNewGuinea,
        Paraguay,
        Peru,
        Philippines,
        Pitcairn,
        Poland,
        Portugal,
        PuertoRico,
        Qatar,
        Reunion,
        Romania,
        Russia,
        Rwanda,
        StBarts,
        SaintHelenaAscensionandTristandaCunha,
        SaintKittsandNevis,
        SaintLucia,
        SaintMartin,
        SaintPierreandMiquelon,
        SaintVincentandtheGrenadines,
        Samoa,
        SanMarino,
        SaoTomeandPrincipe,
        SaudiArabia,
        Senegal,
        Serbia,
        Seychelles,
        SierraLeone,
        Singapore,
        SintMaarten,
        Slovakia,
        Slovenia,
        SolomonIslands,
        Somalia,
        SouthAfrica,
        SouthGeorgiaandtheSouthSandwichIslands,
        SouthSudan,
        Spain,
        SriLanka,
        Sudan,
        Suriname,
        SvalbardandJanMayen,
        Swaziland,
        Sweden,
        Switzerland,
        SyrianArabRepublic,
        Taiwan,
        Tajikistan,
        Tanzania,
        Thailand,
        TimorLeste,
        Togo,
        Tokelau,
        Tonga,
        TrinidadandTobago,
        Tunisia,
        Turkey,
        Turkmenistan,
        TurksandCaicosIslands,
        Tuvalu,
        Uganda,
        Ukraine,
        UnitedArabEmirates,
        UnitedKingdomofGreatBritainandNorthernIreland,
        UnitedStatesMinorOutlyingIslands,
        UnitedStatesofAmerica,
        Uruguay,
        Uzbekistan,
        Vanuatu,
        Venezuela,
        VietNam,
        BritishVirginIslands,
        UnitedStatesVirginIslands,
        WallisandFutuna,
        WesternSahara,
        Yemen,
        Zambia,
        Zimbabwe,
        /**
         * ETC is the catch-all constant and has no fixed codes of its own. Anything that stores or
         * compares its string code sees whatever the default locale says at that moment. Because
         * ETC is declared last, COUNTRY.values().last() is ETC, and code that iterates values() to
         * build a list of countries gets ETC as well unless it filters it out.
         */
        ETC;

        /** [getCountryCode] as a property, for Kotlin callers. */
        @get:JvmName("countryCode")
        val countryCode: String
            get() = getCountryCode()

        /** [getCountryCodeNumber] as a property, for Kotlin callers. */
        @get:JvmName("countryCodeNumber")
        val countryCodeNumber: Int
            get() = getCountryCodeNumber()

        /**
         * Returns the constant's two-letter uppercase country code through a when on this. The
         * countryCode property above is renamed on the JVM because its getter would otherwise
         * compile to a second getCountryCode() with the same signature as this method and clash.
         * Worked example: COUNTRY.Japan.getCountryCode() returns "JP", and
         * NXPLocale.getCountryCode("JP") returns COUNTRY.Japan again.
         */
        fun getCountryCode(): String {
            // There is no else branch, so Kotlin checks that every COUNTRY constant is covered. A
            // new constant will not compile until it gets a branch here and in
            // getCountryCodeNumber. The fixed codes use the same uppercase two-letter form as
            // java.util.Locale.getCountry(), so a country read from a Locale can be passed
            // straight to NXPLocale.getCountryCode(String).
            return when (this) {
                // Every fixed code here is exactly two uppercase ASCII letters. The reverse lookup
                // compares with ==, so "af" or " AF" matches no branch and falls through to ETC;
                // normalise case and trim before looking a code up.
                Afghanistan -> "AF"
                ÅlandIslands -> "AX"
                Albania -> "AL"
                Algeria -> "DZ"
                AmericanSamoa -> "AS"
                Andorra -> "AD"
                Angola -> "AO"
                Anguilla -> "AI"
                Antarctica -> "AQ"
                AntiguaandBarbuda -> "AG"
                Argentina -> "AR"
                Armenia -> "AM"
                Aruba -> "AW"
                Australia -> "AU"
                Austria -> "AT"
                Azerbaijan -> "AZ"
                Bahamas -> "BS"
                Bahrain -> "BH"
                Bangladesh -> "BD"
                Barbados -> "BB"
                Belarus -> "BY"
                Belgium -> "BE"
                Belize -> "BZ"
                Benin -> "BJ"
                Bermuda -> "BM"
                Bhutan -> "BT"
                Bolivia -> "BO"
                BonaireSintEustatiusandSaba -> "BQ"
                BosniaandHerzegovina -> "BA"
                Botswana -> "BW"
                BouvetIsland -> "BV"
                Brazil -> "BR"
                BritishIndianOceanTerritory -> "IO"
                BruneiDarussalam -> "BN"
                Bulgaria -> "BG"
                BurkinaFaso -> "BF"
                Burundi -> "BI"
                CaboVerde -> "CV"
                // Codes are not spelled from the identifiers: Cambodia is "KH", Chad "TD", Croatia
                // "HR", Germany "DE", Spain "ES" and Switzerland "CH". A new constant must
                // therefore be given its code explicitly, and the reverse lookup cannot be
                // replaced by anything derived from the constant's name, such as its first two
                // letters uppercased.
                Cambodia -> "KH"
                Cameroon -> "CM"
                Canada -> "CA"
                CaymanIslands -> "KY"
                CentralAfricanRepublic -> "CF"
                Chad -> "TD"
                Chile -> "CL"
                China -> "CN"
                ChristmasIsland -> "CX"
                CocosIslands -> "CC"
                Colombia -> "CO"
                Comoros -> "KM"
                Congo -> "CG"
                DemocraticRepublicoftheCongo -> "CD"
                CookIslands -> "CK"
                CostaRica -> "CR"
                IvoryCoast -> "CI"
                Croatia -> "HR"
                Cuba -> "CU"
                Curacao -> "CW"
                Cyprus -> "CY"
                Czechia -> "CZ"
                Denmark -> "DK"
                Djibouti -> "DJ"
                Dominica -> "DM"
                DominicanRepublic -> "DO"
                Ecuador -> "EC"
                Egypt -> "EG"
                ElSalvador -> "SV"
                EquatorialGuinea -> "GQ"
                Eritrea -> "ER"
                Estonia -> "EE"
                Ethiopia -> "ET"
                FalklandIslands -> "FK"
                FaroeIslands -> "FO"
                Fiji -> "FJ"
                Finland -> "FI"
                France -> "FR"
                FrenchGuiana -> "GF"
                FrenchPolynesia -> "PF"
                FrenchSouthernTerritories -> "TF"
                Gabon -> "GA"
                Gambia -> "GM"
                Georgia -> "GE"
                Germany -> "DE"
                Ghana -> "GH"
                Gibraltar -> "GI"
                Greece -> "GR"
                Greenland -> "GL"
                Grenada -> "GD"
                Guadeloupe -> "GP"
                Guam -> "GU"
                Guatemala -> "GT"
                Guernsey -> "GG"
                Guinea -> "GN"
                GuineaBissau -> "GW"
                Guyana -> "GY"
                Haiti -> "HT"
                HeardIslandandMcDonaldIslands -> "HM"
                HolySee -> "VA"
                Honduras -> "HN"
                HongKong -> "HK"
                Hungary -> "HU"
                Iceland -> "IS"
                India -> "IN"
                Indonesia -> "ID"
                Iran -> "IR"
                Iraq -> "IQ"
                Ireland -> "IE"
                IsleofMan -> "IM"
                Israel -> "IL"
                Italy -> "IT"
                Jamaica -> "JM"
                Japan -> "JP"
                Jersey -> "JE"
                Jordan -> "JO"
                Kazakhstan -> "KZ"
                Kenya -> "KE"
                Kiribati -> "KI"
                NorthKorea -> "KP"
                Korea -> "KR"
                Kuwait -> "KW"
                Kyrgyzstan -> "KG"
                Laos -> "LA"
                Latvia -> "LV"
                Lebanon -> "LB"
                Lesotho -> "LS"
                Liberia -> "LR"
                Libya -> "LY"
                Liechtenstein -> "LI"
                Lithuania -> "LT"
                Luxembourg -> "LU"
                Macao -> "MO"
                Macedonia -> "MK"
                Madagascar -> "MG"
                Malawi -> "MW"
                Malaysia -> "MY"
                Maldives -> "MV"
                Mali -> "ML"
                Malta -> "MT"
                MarshallIslands -> "MH"
                Martinique -> "MQ"
                Mauritania -> "MR"
                Mauritius -> "MU"
                Mayotte -> "YT"
                Mexico -> "MX"
                Micronesia -> "FM"
                Moldova -> "MD"
                Monaco -> "MC"
                Mongolia -> "MN"
                Montenegro -> "ME"
                Montserrat -> "MS"
                Morocco -> "MA"
                Mozambique -> "MZ"
                Myanmar -> "MM"
                Namibia -> "NA"
                Nauru -> "NR"
                Nepal -> "NP"
                Netherlands -> "NL"
                NewCaledonia -> "NC"
                NewZealand -> "NZ"
                Nicaragua -> "NI"
                Niger -> "NE"
                Nigeria -> "NG"
                Niue -> "NU"
                NorfolkIsland -> "NF"
                NorthernMarianaIslands -> "MP"
                Norway -> "NO"
                Oman -> "OM"
                Pakistan -> "PK"
                Palau -> "PW"
                PalestineStateof -> "PS"
                Panama -> "PA"
                PapuaNewGuinea -> "PG"
                Paraguay -> "PY"
                Peru -> "PE"
                Philippines -> "PH"
                Pitcairn -> "PN"
                Poland -> "PL"
                Portugal -> "PT"
                PuertoRico -> "PR"
                Qatar -> "QA"
                Reunion -> "RE"
                Romania -> "RO"
                Russia -> "RU"
                Rwanda -> "RW"
                StBarts -> "BL"
                SaintHelenaAscensionandTristandaCunha -> "SH"
                SaintKittsandNevis -> "KN"
                SaintLucia -> "LC"
                SaintMartin -> "MF"
                SaintPierreandMiquelon -> "PM"
                SaintVincentandtheGrenadines -> "VC"
                Samoa -> "WS"
                SanMarino -> "SM"
                SaoTomeandPrincipe -> "ST"
                SaudiArabia -> "SA"
                Senegal -> "SN"
                Serbia -> "RS"
                Seychelles -> "SC"
                SierraLeone -> "SL"
                Singapore -> "SG"
                SintMaarten -> "SX"
                Slovakia -> "SK"
                Slovenia -> "SI"
                SolomonIslands -> "SB"
                Somalia -> "SO"
                SouthAfrica -> "ZA"
                SouthGeorgiaandtheSouthSandwichIslands -> "GS"
                SouthSudan -> "SS"
                Spain -> "ES"
                SriLanka -> "LK"
                Sudan -> "SD"
                Suriname -> "SR"
                SvalbardandJanMayen -> "SJ"
                Swaziland -> "SZ"
                Sweden -> "SE"
                Switzerland -> "CH"
                SyrianArabRepublic -> "SY"
                Taiwan -> "TW"
                Tajikistan -> "TJ"
                Tanzania -> "TZ"
                Thailand -> "TH"
                TimorLeste -> "TL"
                Togo -> "TG"
                Tokelau -> "TK"
                Tonga -> "TO"
                TrinidadandTobago -> "TT"
                Tunisia -> "TN"
                Turkey -> "TR"
                Turkmenistan -> "TM"
                TurksandCaicosIslands -> "TC"
                Tuvalu -> "TV"
                Uganda -> "UG"
                Ukraine -> "UA"
                UnitedArabEmirates -> "AE"
                // The United Kingdom entry uses "GB". No constant has the code "UK", so
                // NXPLocale.getCountryCode("UK") matches no branch and returns ETC rather than
                // this constant.
                UnitedKingdomofGreatBritainandNorthernIreland -> "GB"
                UnitedStatesMinorOutlyingIslands -> "UM"
                UnitedStatesofAmerica -> "US"
                Uruguay -> "UY"
                Uzbekistan -> "UZ"
                Vanuatu -> "VU"
                Venezuela -> "VE"
                VietNam -> "VN"
                BritishVirginIslands -> "VG"
                UnitedStatesVirginIslands -> "VI"
                WallisandFutuna -> "WF"
                WesternSahara -> "EH"
                Yemen -> "YE"
                Zambia -> "ZM"
                Zimbabwe -> "ZW"
                // Read at every call, not cached, so after Locale.setDefault the next call returns
                // the new country. The result can equal a named constant's code; for example, it
                // is "US" when the default is en_US, yet ETC stays a distinct constant. Passing
                // that string back to NXPLocale.getCountryCode returns UnitedStatesofAmerica, not
                // ETC, so ETC does not round-trip by string.
                ETC -> Locale.getDefault().country
            }
        }

        /**
         * Returns the constant's integer country code as an Int, so small codes come back without
         * leading zeros: Afghanistan gives 4, not "004". Callers that need a fixed-width form must
         * pad it themselves, for instance with String.format("%03d", 4). The countryCodeNumber
         * property is renamed on the JVM for the same signature reason as countryCode.
         * NXPLocale.getCountryFromCodeNumber inverts this method: Japan gives 392, and 392 gives
         * back Japan.
         */
        fun getCountryCodeNumber(): Int {
            // The integers are unrelated to ordinal. Afghanistan is ordinal 0 but code 4, and
            // Anguilla's 660 sits between Angola's 24 and Antarctica's 10. Reordering or inserting
            // constants therefore changes no number. Exhaustiveness only forces a branch to exist,
            // not a unique value. If two constants shared a number, getCountryFromCodeNumber would
            // only ever return the one it tests first.
            return when (this) {
                Afghanistan -> 4
                ÅlandIslands -> 248
                Albania -> 8
                Algeria -> 12
                AmericanSamoa -> 16
                Andorra -> 20
                Angola -> 24
                Anguilla -> 660
                Antarctica -> 10
                AntiguaandBarbuda -> 28
                Argentina -> 32
                Armenia -> 51
                Aruba -> 533
                Australia -> 36
                Austria -> 40
                Azerbaijan -> 31
                Bahamas -> 44
                Bahrain -> 48
                Bangladesh -> 50
                Barbados -> 52
                Belarus -> 112
                Belgium -> 56
                Belize -> 84
                Benin -> 204
                Bermuda -> 60
                Bhutan -> 64
                Bolivia -> 68
                BonaireSintEustatiusandSaba -> 535
                BosniaandHerzegovina -> 70
                Botswana -> 72
                BouvetIsland -> 74
                Brazil -> 76
                BritishIndianOceanTerritory -> 86
                BruneiDarussalam -> 96
                Bulgaria -> 100
                BurkinaFaso -> 854
                Burundi -> 108
                CaboVerde -> 132
                Cambodia -> 116
                Cameroon -> 120
                Canada -> 124
                CaymanIslands -> 136
                CentralAfricanRepublic -> 140
                Chad -> 148
                Chile -> 152
                China -> 156
                ChristmasIsland -> 162
                CocosIslands -> 166
                Colombia -> 170
                Comoros -> 174
                Congo -> 178
                DemocraticRepublicoftheCongo -> 180
                CookIslands -> 184
                CostaRica -> 188
                IvoryCoast -> 384
                Croatia -> 191
                Cuba -> 192
                Curacao -> 531
                Cyprus -> 196
                Czechia -> 203
                Denmark -> 208
                Djibouti -> 262
                Dominica -> 212
                DominicanRepublic -> 214
                Ecuador -> 218
                Egypt -> 818
                ElSalvador -> 222
                EquatorialGuinea -> 226
                Eritrea -> 232
                Estonia -> 233
                Ethiopia -> 231
                FalklandIslands -> 238
                FaroeIslands -> 234
                Fiji -> 242
                Finland -> 246
                France -> 250
                FrenchGuiana -> 254
                FrenchPolynesia -> 258
                FrenchSouthernTerritories -> 260
                Gabon -> 266
                Gambia -> 270
                Georgia -> 268
                Germany -> 276
                Ghana -> 288
                Gibraltar -> 292
                Greece -> 300
                Greenland -> 304
                Grenada -> 308
                Guadeloupe -> 312
                Guam -> 316
                Guatemala -> 320
                Guernsey -> 831
                Guinea -> 324
                GuineaBissau -> 624
                Guyana -> 328
                Haiti -> 332
                HeardIslandandMcDonaldIslands -> 334
                HolySee -> 336
                Honduras -> 340
                HongKong -> 344
                Hungary -> 348
                Iceland -> 352
                India -> 356
                Indonesia -> 360
                Iran -> 364
                Iraq -> 368
                Ireland -> 372
                IsleofMan -> 833
                Israel -> 376
                Italy -> 380
                Jamaica -> 388
                Japan -> 392
                Jersey -> 832
                Jordan -> 400
                Kazakhstan -> 398
                Kenya -> 404
                Kiribati -> 296
                NorthKorea -> 408
                Korea -> 410
                Kuwait -> 414
                Kyrgyzstan -> 417
                Laos -> 418
                Latvia -> 428
                Lebanon -> 422
                Lesotho -> 426
                Liberia -> 430
                Libya -> 434
                Liechtenstein -> 438
                Lithuania -> 440
                Luxembourg -> 442
                Macao -> 446
                Macedonia -> 807
                Madagascar -> 450
                Malawi -> 454
                Malaysia -> 458
                Maldives -> 462
                Mali -> 466
                Malta -> 470
                MarshallIslands -> 584
                Martinique -> 474
                Mauritania -> 478
                Mauritius -> 480
                Mayotte -> 175
                Mexico -> 484
                Micronesia -> 583
                Moldova -> 498
                Monaco -> 492
                Mongolia -> 496
                Montenegro -> 499
                Montserrat -> 500
                Morocco -> 504
                Mozambique -> 508
                Myanmar -> 104
                Namibia -> 516
                Nauru -> 520
                Nepal -> 524
                Netherlands -> 528
                NewCaledonia -> 540
                NewZealand -> 554
                Nicaragua -> 558
                Niger -> 562
                Nigeria -> 566
                Niue -> 570
                NorfolkIsland -> 574
                NorthernMarianaIslands -> 580
                Norway -> 578
                Oman -> 512
                Pakistan -> 586
                Palau -> 585
                PalestineStateof -> 275
                Panama -> 591
                PapuaNewGuinea -> 598
                Paraguay -> 600
                Peru -> 604
                Philippines -> 608
                Pitcairn -> 612
                Poland -> 616
                Portugal -> 620
                PuertoRico -> 630
                Qatar -> 634
                Reunion -> 638
                Romania -> 642
                Russia -> 643
                Rwanda -> 646
                StBarts -> 652
                SaintHelenaAscensionandTristandaCunha -> 654
                SaintKittsandNevis -> 659
                SaintLucia -> 662
                SaintMartin -> 663
                SaintPierreandMiquelon -> 666
                SaintVincentandtheGrenadines -> 670
                Samoa -> 882
                SanMarino -> 674
                SaoTomeandPrincipe -> 678
                SaudiArabia -> 682
                Senegal -> 686
                Serbia -> 688
                Seychelles -> 690
                SierraLeone -> 694
                Singapore -> 702
                SintMaarten -> 534
                Slovakia -> 703
                Slovenia -> 705
                SolomonIslands -> 90
                Somalia -> 706
                SouthAfrica -> 710
                SouthGeorgiaandtheSouthSandwichIslands -> 239
                SouthSudan -> 728
                Spain -> 724
                SriLanka -> 144
                Sudan -> 729
                Suriname -> 740
                SvalbardandJanMayen -> 744
                Swaziland -> 748
                Sweden -> 752
                Switzerland -> 756
                SyrianArabRepublic -> 760
                Taiwan -> 158
                Tajikistan -> 762
                Tanzania -> 834
                Thailand -> 764
                TimorLeste -> 626
                Togo -> 768
                Tokelau -> 772
                Tonga -> 776
                TrinidadandTobago -> 780
                Tunisia -> 788
                Turkey -> 792
                Turkmenistan -> 795
                TurksandCaicosIslands -> 796
                Tuvalu -> 798
                Uganda -> 800
                Ukraine -> 804
                UnitedArabEmirates -> 784
                UnitedKingdomofGreatBritainandNorthernIreland -> 826
                UnitedStatesMinorOutlyingIslands -> 581
                UnitedStatesofAmerica -> 840
                Uruguay -> 858
                Uzbekistan -> 860
                Vanuatu -> 548
                Venezuela -> 862
                VietNam -> 704
                BritishVirginIslands -> 92
                UnitedStatesVirginIslands -> 850
                WallisandFutuna -> 876
                WesternSahara -> 732
                Yemen -> 887
                Zambia -> 894
                Zimbabwe -> 716
                // -1 is the only negative value in this table and marks that ETC has no real code.
                // getCountryFromCodeNumber has no branch for ETC, so -1 reaches its else and still
                // maps back to ETC. ETC therefore round-trips by number even though its string
                // code varies with the default locale.
                ETC -> -1
            }
        }
    }

    /**
     * Each named constant is a language and country pair. Its string code is lowercase language,
     * underscore, uppercase country, the same shape java.util.Locale.toString() gives for a plain
     * language and country. Nothing here links LOCALE to COUNTRY. Code that needs the country of a
     * LOCALE must derive it, for example with
     * NXPLocale.getCountryCode(toStandardLocale().country). As in COUNTRY, ETC comes last and
     * stands for any unlisted code.
     */
    enum class LOCALE {
        /**
         * Blank lines group the constants but have no effect on the code. The integer codes in
         * getLocaleCodeNumber start at 0 with this constant and run on across the groups in
         * exactly this order.
         */
        EN_AU,
        MS_BN,
        ZH_CN,
        EN_GU,
        CH_GU,
        EN_HK,
        ZH_HK,
        ID_ID,
        JA_JP,
        KO_KR,
        EN_MO,
        PT_MO,
        ZH_MO,
        MS_MY,
        MN_MN,
        EN_NZ,
        MI_NZ,
        EN_PH,
        TL_PH,
        MS_SG,
        EN_SG,
        ZH_SG,
        SI_LK,
        TA_LK,
        EN_LK,
        ZH_TW,
        TH_TH,
        VI_VN,

        /**
         * The second group continues the count at 28, right after VI_VN at 27. getLocaleCodeNumber
         * assigns 0 to 154 in this same order, so each named constant's number equals its ordinal.
         * The numbers are still hard-coded literals, so inserting a constant in the middle would
         * make ordinal and number disagree for every constant after it.
         */
        SQ_AL,
        NL_BE,
        FR_BE,
        DE_BE,
        EL_CY,
        TR_CY,
        CS_CZ,
        DA_DK,
        DE_DE,
        ES_ES,
        FR_FR,
        IS_IS,
        GA_IE,
        IT_IT,
        DE_LI,
        DE_LU,
        FR_LU,
        LB_LU,
        MK_MK,
        HU_HU,
        MT_MT,
        EN_MT,
        IT_MT,
        RO_MD,
        SR_ME,
        NL_NL,
        NO_NO,
        DE_AT,
        PL_PL,
        PT_PT,
        RU_RU,
        DE_CH,
        FR_CH,
        IT_CH,
        FI_FI,
        SV_FI,
        SV_SE,
        TR_TR,
        EN_GB,

        /**
         * The third group starts at number 67. Several constants here share a country and differ
         * only in language, such as EN_GY, HI_GY and UR_GY, or EN_PR and ES_PR.
         * NXPLocale.getLocaleCode(String) needs the exact language_COUNTRY string to tell them
         * apart.
         */
        EN_AI,
        EN_AG,
        ES_AR,
        EN_BB,
        EN_BZ,
        EN_BM,
        ES_BO,
        PT_BR,
        EN_VG,
        EN_KY,
        ES_CL,
        ES_CO,
        ES_CR,
        EN_DM,
        ES_DO,
        ES_EC,
        ES_SV,
        EN_GD,
        ES_GT,
        EN_GY,
        HI_GY,
        UR_GY,
        ES_HN,
        EN_JM,
        ES_MX,
        EN_MS,
        ES_NI,
        ES_PA,
        ES_PY,
        GN_PY,
        AY_PE,
        ES_PE,
        QY_PE,
        EN_KN,
        EN_LC,
        EN_VC,
        FR_VC,
        NL_SR,
        EN_BS,
        EN_TT,
        EN_TC,
        ES_UY,
        ES_VE,
        EN_CA,
        FR_CA,
        EN_PR,
        ES_PR,
        EN_US,

        /**
         * The fourth group starts at 115. The blank lines before HI_IN and HE_IL only split the
         * listing. Numbering runs straight through them: FR_GQ 125, HI_IN 126, EN_IN 127, HE_IL
         * 128.
         */
        HY_AM,
        AR_BH,
        EN_BW,
        EN_CM,
        FR_CM,
        FR_CI,
        AR_EG,
        PT_GW,
        FR_GN,
        ES_GQ,
        FR_GQ,

        HI_IN,
        EN_IN,

        HE_IL,
        AR_IL,
        AR_JO,
        EN_KE,
        AR_KW,
        AR_LB,
        FR_MG,
        MG_MG,
        FR_ML,
        AR_MA,
        EN_MU,
        PT_MZ,
        FR_NE,
        EN_NG,
        AR_OM,
        AR_QA,
        FR_CF,
        SG_CF,
        AR_SA,
        FR_SN,
        AF_ZA,
        EN_ZA,
        ZU_ZA,
        AR_TN,
        AR_AE,

        /**
         * ES_US gets 153 and ES_CU gets 154, the highest numbers. A constant added after ES_CU
         * would need 155 in getLocaleCodeNumber to keep number and ordinal equal. ETC's ordinal
         * would then move to 156 while its number stays -1.
         */
        ES_US,
        ES_CU,
        /**
         * ETC has ordinal 155 but number -1. Its string is the default locale's toString() read at
         * call time, so unlike the named codes it may carry more than a language and a country.
         */
        ETC;


        /** [getLocaleCode] as a property, for Kotlin callers. */
        @get:JvmName("localeCode")
        val localeCode: String
            get() = getLocaleCode()

        /**
         * Returns the fixed language_COUNTRY string through an exhaustive when, so a new constant
         * must gain a branch here before the module compiles. The localeCode property above is
         * renamed on the JVM because its default getter would clash with this method. Each string
         * is exactly what NXPLocale.getLocaleCode(String) tests against, so
         * NXPLocale.getLocaleCode(LOCALE.PT_BR.getLocaleCode()) gives back PT_BR. That round trip
         * holds for every named constant, because no prefix branch there catches another
         * constant's code.
         */
        fun getLocaleCode(): String {
            // Case matters to consumers of these strings. java.util.Locale's constructor
            // lowercases the language and uppercases the country, so toStandardLocale would accept
            // either case. The reverse lookup, however, uses == and startsWith, which are
            // case-sensitive, so "EN_US" or "en_us" returns ETC.
            return when (this) {
                EN_AU -> "en_AU"
                MS_BN -> "ms_BN"
                ZH_CN -> "zh_CN"
                EN_GU -> "en_GU"
                CH_GU -> "ch_GU"
                EN_HK -> "en_HK"
                ZH_HK -> "zh_HK"
                ID_ID -> "id_ID"
                JA_JP -> "ja_JP"
                KO_KR -> "ko_KR"
                EN_MO -> "en_MO"
                PT_MO -> "pt_MO"
                ZH_MO -> "zh_MO"
                MS_MY -> "ms_MY"
                MN_MN -> "mn_MN"
                EN_NZ -> "en_NZ"
                MI_NZ -> "mi_NZ"
                EN_PH -> "en_PH"
                TL_PH -> "tl_PH"
                MS_SG -> "ms_SG"
                EN_SG -> "en_SG"
                ZH_SG -> "zh_SG"
                SI_LK -> "si_LK"
                TA_LK -> "ta_LK"
                EN_LK -> "en_LK"
                ZH_TW -> "zh_TW"
                TH_TH -> "th_TH"
                VI_VN -> "vi_VN"

                SQ_AL -> "sq_AL"
                NL_BE -> "nl_BE"
                FR_BE -> "fr_BE"
                DE_BE -> "de_BE"
                EL_CY -> "el_CY"
                TR_CY -> "tr_CY"
                CS_CZ -> "cs_CZ"
                DA_DK -> "da_DK"
                DE_DE -> "de_DE"
                ES_ES -> "es_ES"
                FR_FR -> "fr_FR"
                IS_IS -> "is_IS"
                GA_IE -> "ga_IE"
                IT_IT -> "it_IT"
                DE_LI -> "de_LI"
                DE_LU -> "de_LU"
                FR_LU -> "fr_LU"
                LB_LU -> "lb_LU"
                MK_MK -> "mk_MK"
                HU_HU -> "hu_HU"
                MT_MT -> "mt_MT"
                EN_MT -> "en_MT"
                IT_MT -> "it_MT"
                RO_MD -> "ro_MD"
                SR_ME -> "sr_ME"
                NL_NL -> "nl_NL"
                NO_NO -> "no_NO"
                DE_AT -> "de_AT"
                PL_PL -> "pl_PL"
                PT_PT -> "pt_PT"
                RU_RU -> "ru_RU"
                DE_CH -> "de_CH"
                FR_CH -> "fr_CH"
                IT_CH -> "it_CH"
                FI_FI -> "fi_FI"
                SV_FI -> "sv_FI"
                SV_SE -> "sv_SE"
                TR_TR -> "tr_TR"
                EN_GB -> "en_GB"

                EN_AI -> "en_AI"
                EN_AG -> "en_AG"
                ES_AR -> "es_AR"
                EN_BB -> "en_BB"
                EN_BZ -> "en_BZ"
                EN_BM -> "en_BM"
                ES_BO -> "es_BO"
                PT_BR -> "pt_BR"
                EN_VG -> "en_VG"
                EN_KY -> "en_KY"
                ES_CL -> "es_CL"
                ES_CO -> "es_CO"
                ES_CR -> "es_CR"
                EN_DM -> "en_DM"
                ES_DO -> "es_DO"
                ES_EC -> "es_EC"
                ES_SV -> "es_SV"
                EN_GD -> "en_GD"
                ES_GT -> "es_GT"
                EN_GY -> "en_GY"
                HI_GY -> "hi_GY"
                UR_GY -> "ur_GY"
                ES_HN -> "es_HN"
                EN_JM -> "en_JM"
                ES_MX -> "es_MX"
                EN_MS -> "en_MS"
                ES_NI -> "es_NI"
                ES_PA -> "es_PA"
                ES_PY -> "es_PY"
                GN_PY -> "gn_PY"
                AY_PE -> "ay_PE"
                ES_PE -> "es_PE"
                QY_PE -> "qy_PE"
                EN_KN -> "en_KN"
                EN_LC -> "en_LC"
                EN_VC -> "en_VC"
                FR_VC -> "fr_VC"
                NL_SR -> "nl_SR"
                EN_BS -> "en_BS"
                EN_TT -> "en_TT"
                EN_TC -> "en_TC"
                ES_UY -> "es_UY"
                ES_VE -> "es_VE"
                EN_CA -> "en_CA"
                FR_CA -> "fr_CA"
                EN_PR -> "en_PR"
                ES_PR -> "es_PR"
                EN_US -> "en_US"

                HY_AM -> "hy_AM"
                AR_BH -> "ar_BH"
                EN_BW -> "en_BW"
                EN_CM -> "en_CM"
                FR_CM -> "fr_CM"
                FR_CI -> "fr_CI"
                AR_EG -> "ar_EG"
                PT_GW -> "pt_GW"
                FR_GN -> "fr_GN"
                ES_GQ -> "es_GQ"
                FR_GQ -> "fr_GQ"
                HI_IN -> "hi_IN"
                EN_IN -> "en_IN"
                HE_IL -> "he_IL"
                AR_IL -> "ar_IL"
                AR_JO -> "ar_JO"
                EN_KE -> "en_KE"
                AR_KW -> "ar_KW"
                AR_LB -> "ar_LB"
                FR_MG -> "fr_MG"
                MG_MG -> "mg_MG"
                FR_ML -> "fr_ML"
                AR_MA -> "ar_MA"
                EN_MU -> "en_MU"
                PT_MZ -> "pt_MZ"
                FR_NE -> "fr_NE"
                EN_NG -> "en_NG"
                AR_OM -> "ar_OM"
                AR_QA -> "ar_QA"
                FR_CF -> "fr_CF"
                SG_CF -> "sg_CF"
                AR_SA -> "ar_SA"
                FR_SN -> "fr_SN"
                AF_ZA -> "af_ZA"
                EN_ZA -> "en_ZA"
                ZU_ZA -> "zu_ZA"
                AR_TN -> "ar_TN"
                AR_AE -> "ar_AE"

                ES_US -> "es_US"
                ES_CU -> "es_CU"
                // Unlike the fixed strings, this follows java.util.Locale.toString(), which can
                // add parts after the country. For example, a Traditional Chinese default for
                // Taiwan prints as "zh_TW_#Hant". toStandardLocale keeps only the first two
                // non-blank parts of such a value. Because the default is read on each call, the
                // result changes whenever the default locale changes.
                ETC -> Locale.getDefault().toString()
            }
        }

        /**
         * Returns a small integer counted 0 to 154 in declaration order, so for every named
         * constant it equals the ordinal. ETC alone breaks the pattern, with -1 instead of 155.
         * The numbers are literals, not computed from ordinal, so reordering the enum leaves every
         * number as written here. getLocaleFromCodeNumber inverts this: 36 gives DE_DE and 114
         * gives EN_US.
         */
        fun getLocaleCodeNumber(): Int {
            // The exhaustive when forces a number for each new constant, but the compiler does not
            // check that the numbers are distinct. A repeated number would make
            // getLocaleFromCodeNumber return whichever constant it tests first.
            return when (this) {
                EN_AU -> 0
                MS_BN -> 1
                ZH_CN -> 2
                EN_GU -> 3
                CH_GU -> 4
                EN_HK -> 5
                ZH_HK -> 6
                ID_ID -> 7
                JA_JP -> 8
                KO_KR -> 9
                EN_MO -> 10
                PT_MO -> 11
                ZH_MO -> 12
                MS_MY -> 13
                MN_MN -> 14
                EN_NZ -> 15
                MI_NZ -> 16
                EN_PH -> 17
                TL_PH -> 18
                MS_SG -> 19
                EN_SG -> 20
                ZH_SG -> 21
                SI_LK -> 22
                TA_LK -> 23
                EN_LK -> 24
                ZH_TW -> 25
                TH_TH -> 26
                VI_VN -> 27

                SQ_AL -> 28
                NL_BE -> 29
                FR_BE -> 30
                DE_BE -> 31
                EL_CY -> 32
                TR_CY -> 33
                CS_CZ -> 34
                DA_DK -> 35
                DE_DE -> 36
                ES_ES -> 37
                FR_FR -> 38
                IS_IS -> 39
                GA_IE -> 40
                IT_IT -> 41
                DE_LI -> 42
                DE_LU -> 43
                FR_LU -> 44
                LB_LU -> 45
                MK_MK -> 46
                HU_HU -> 47
                MT_MT -> 48
                EN_MT -> 49
                IT_MT -> 50
                RO_MD -> 51
                SR_ME -> 52
                NL_NL -> 53
                NO_NO -> 54
                DE_AT -> 55
                PL_PL -> 56
                PT_PT -> 57
                RU_RU -> 58
                DE_CH -> 59
                FR_CH -> 60
                IT_CH -> 61
                FI_FI -> 62
                SV_FI -> 63
                SV_SE -> 64
                TR_TR -> 65
                EN_GB -> 66

                EN_AI -> 67
                EN_AG -> 68
                ES_AR -> 69
                EN_BB -> 70
                EN_BZ -> 71
                EN_BM -> 72
                ES_BO -> 73
                PT_BR -> 74
                EN_VG -> 75
                EN_KY -> 76
                ES_CL -> 77
                ES_CO -> 78
                ES_CR -> 79
                EN_DM -> 80
                ES_DO -> 81
                ES_EC -> 82
                ES_SV -> 83
                EN_GD -> 84
                ES_GT -> 85
                EN_GY -> 86
                HI_GY -> 87
                UR_GY -> 88
                ES_HN -> 89
                EN_JM -> 90
                ES_MX -> 91
                EN_MS -> 92
                ES_NI -> 93
                ES_PA -> 94
                ES_PY -> 95
                GN_PY -> 96
                AY_PE -> 97
                ES_PE -> 98
                QY_PE -> 99
                EN_KN -> 100
                EN_LC -> 101
                EN_VC -> 102
                FR_VC -> 103
                NL_SR -> 104
                EN_BS -> 105
                EN_TT -> 106
                EN_TC -> 107
                ES_UY -> 108
                ES_VE -> 109
                EN_CA -> 110
                FR_CA -> 111
                EN_PR -> 112
                ES_PR -> 113
                EN_US -> 114

                HY_AM -> 115
                AR_BH -> 116
                EN_BW -> 117
                EN_CM -> 118
                FR_CM -> 119
                FR_CI -> 120
                AR_EG -> 121
                PT_GW -> 122
                FR_GN -> 123
                ES_GQ -> 124
                FR_GQ -> 125
                HI_IN -> 126
                EN_IN -> 127
                HE_IL -> 128
                AR_IL -> 129
                AR_JO -> 130
                EN_KE -> 131
                AR_KW -> 132
                AR_LB -> 133
                FR_MG -> 134
                MG_MG -> 135
                FR_ML -> 136
                AR_MA -> 137
                EN_MU -> 138
                PT_MZ -> 139
                FR_NE -> 140
                EN_NG -> 141
                AR_OM -> 142
                AR_QA -> 143
                FR_CF -> 144
                SG_CF -> 145
                AR_SA -> 146
                FR_SN -> 147
                AF_ZA -> 148
                EN_ZA -> 149
                ZU_ZA -> 150
                AR_TN -> 151
                AR_AE -> 152

                ES_US -> 153
                ES_CU -> 154
                // -1 has no branch in getLocaleFromCodeNumber, so it falls to that method's else
                // and returns ETC, just as ETC's number does for COUNTRY.
                ETC -> -1
            }
        }

        /**
         * Builds a java.util.Locale from getLocaleCode(), so for ETC it reflects the default
         * locale at call time. Worked example: FR_CA has code "fr_CA", which contains an
         * underscore and splits into ["fr", "CA"]. That is two pieces, so the result is
         * Locale("fr", "CA"). A new Locale object is made on every call, so compare results with
         * equals, not with ===.
         */
        fun toStandardLocale(): Locale {
            // Every fixed code contains an underscore, so only ETC can take the else branch below.
            // That happens when the default locale's string has no underscore, as with a
            // language-only default like "en".
            return if (getLocaleCode().contains("_")) {
                // Blank pieces from adjacent or trailing underscores are removed before the pieces
                // are counted. With a default string such as "zh_TW_#Hant", the pieces are ["zh",
                // "TW", "#Hant"].
                getLocaleCode().split("_").filterNot { it.isBlank() }.let {
                    // Two or more pieces give a language and a country. Anything after the second
                    // piece is ignored, so "zh_TW_#Hant" becomes Locale("zh", "TW"), and the
                    // resulting Locale carries no script or variant.
                    if (it.size > 1) {
                        Locale(it[0], it[1])
                    } else {
                        // Reached when exactly one non-blank piece remains. For example, "en_"
                        // splits into ["en", ""], filters to ["en"] and yields the language-only
                        // Locale("en").
                        Locale(it[0])
                    }
                }
            } else {
                // With no underscore at all, the whole code is taken as the language. A default of
                // "en" gives Locale("en"), whose country is empty.
                Locale(getLocaleCode())
            }
        }
    }

    /**
     * Turns a two-letter country code back into a COUNTRY constant. It tests each named constant's
     * getCountryCode() against the input in declaration order and returns the first equal one, or
     * ETC when none matches. The comparison is exact and case-sensitive: "JP" returns Japan, but
     * "jp", " JP" and "JPN" all return ETC. The method never returns null for unknown input. A
     * Java caller passing null is rejected by Kotlin's generated parameter check before the scan
     * begins.
     */
    @JvmStatic
    fun getCountryCode(countryCode: String): COUNTRY {
        // The branch conditions are method calls, not constants, so Kotlin evaluates them one
        // after another. A code near the end, such as "ZW", costs 249 calls to getCountryCode()
        // before it matches. An unknown code costs all 249 before reaching else, so avoid calling
        // this in a tight loop over many inputs.
        return when (countryCode) {
            // Each branch mirrors one COUNTRY constant, and the list must be kept in step by hand.
            // The else branch hides a missing entry instead of failing to compile: a constant left
            // out here still has a code, but looking that code up returns ETC.
            COUNTRY.Afghanistan.getCountryCode() -> COUNTRY.Afghanistan
            COUNTRY.ÅlandIslands.getCountryCode() -> COUNTRY.ÅlandIslands
            COUNTRY.Albania.getCountryCode() -> COUNTRY.Albania
            COUNTRY.Algeria.getCountryCode() -> COUNTRY.Algeria
            COUNTRY.AmericanSamoa.getCountryCode() -> COUNTRY.AmericanSamoa
            COUNTRY.Andorra.getCountryCode() -> COUNTRY.Andorra
            COUNTRY.Angola.getCountryCode() -> COUNTRY.Angola
            COUNTRY.Anguilla.getCountryCode() -> COUNTRY.Anguilla
            COUNTRY.Antarctica.getCountryCode() -> COUNTRY.Antarctica
            COUNTRY.AntiguaandBarbuda.getCountryCode() -> COUNTRY.AntiguaandBarbuda
            COUNTRY.Argentina.getCountryCode() -> COUNTRY.Argentina
            COUNTRY.Armenia.getCountryCode() -> COUNTRY.Armenia
            COUNTRY.Aruba.getCountryCode() -> COUNTRY.Aruba
            COUNTRY.Australia.getCountryCode() -> COUNTRY.Australia
            COUNTRY.Austria.getCountryCode() -> COUNTRY.Austria
            COUNTRY.Azerbaijan.getCountryCode() -> COUNTRY.Azerbaijan
            COUNTRY.Bahamas.getCountryCode() -> COUNTRY.Bahamas
            COUNTRY.Bahrain.getCountryCode() -> COUNTRY.Bahrain
            COUNTRY.Bangladesh.getCountryCode() -> COUNTRY.Bangladesh
            COUNTRY.Barbados.getCountryCode() -> COUNTRY.Barbados
            COUNTRY.Belarus.getCountryCode() -> COUNTRY.Belarus
            COUNTRY.Belgium.getCountryCode() -> COUNTRY.Belgium
            COUNTRY.Belize.getCountryCode() -> COUNTRY.Belize
            COUNTRY.Benin.getCountryCode() -> COUNTRY.Benin
            COUNTRY.Bermuda.getCountryCode() -> COUNTRY.Bermuda
            COUNTRY.Bhutan.getCountryCode() -> COUNTRY.Bhutan
            COUNTRY.Bolivia.getCountryCode() -> COUNTRY.Bolivia
            COUNTRY.BonaireSintEustatiusandSaba.getCountryCode() -> COUNTRY.BonaireSintEustatiusandSaba
            COUNTRY.BosniaandHerzegovina.getCountryCode() -> COUNTRY.BosniaandHerzegovina
            COUNTRY.Botswana.getCountryCode() -> COUNTRY.Botswana
            COUNTRY.BouvetIsland.getCountryCode() -> COUNTRY.BouvetIsland
            COUNTRY.Brazil.getCountryCode() -> COUNTRY.Brazil
            COUNTRY.BritishIndianOceanTerritory.getCountryCode() -> COUNTRY.BritishIndianOceanTerritory
            COUNTRY.BruneiDarussalam.getCountryCode() -> COUNTRY.BruneiDarussalam
            COUNTRY.Bulgaria.getCountryCode() -> COUNTRY.Bulgaria
            COUNTRY.BurkinaFaso.getCountryCode() -> COUNTRY.BurkinaFaso
            COUNTRY.Burundi.getCountryCode() -> COUNTRY.Burundi
            COUNTRY.CaboVerde.getCountryCode() -> COUNTRY.CaboVerde
            COUNTRY.Cambodia.getCountryCode() -> COUNTRY.Cambodia
            COUNTRY.Cameroon.getCountryCode() -> COUNTRY.Cameroon
            COUNTRY.Canada.getCountryCode() -> COUNTRY.Canada
            COUNTRY.CaymanIslands.getCountryCode() -> COUNTRY.CaymanIslands
            COUNTRY.CentralAfricanRepublic.getCountryCode() -> COUNTRY.CentralAfricanRepublic
            COUNTRY.Chad.getCountryCode() -> COUNTRY.Chad
            COUNTRY.Chile.getCountryCode() -> COUNTRY.Chile
            COUNTRY.China.getCountryCode() -> COUNTRY.China
            COUNTRY.ChristmasIsland.getCountryCode() -> COUNTRY.ChristmasIsland
            COUNTRY.CocosIslands.getCountryCode() -> COUNTRY.CocosIslands
            COUNTRY.Colombia.getCountryCode() -> COUNTRY.Colombia
            COUNTRY.Comoros.getCountryCode() -> COUNTRY.Comoros
            COUNTRY.Congo.getCountryCode() -> COUNTRY.Congo
            COUNTRY.DemocraticRepublicoftheCongo.getCountryCode() -> COUNTRY.DemocraticRepublicoftheCongo
            COUNTRY.CookIslands.getCountryCode() -> COUNTRY.CookIslands
            COUNTRY.CostaRica.getCountryCode() -> COUNTRY.CostaRica
            COUNTRY.IvoryCoast.getCountryCode() -> COUNTRY.IvoryCoast
            COUNTRY.Croatia.getCountryCode() -> COUNTRY.Croatia
            COUNTRY.Cuba.getCountryCode() -> COUNTRY.Cuba
            COUNTRY.Curacao.getCountryCode() -> COUNTRY.Curacao
            COUNTRY.Cyprus.getCountryCode() -> COUNTRY.Cyprus
            COUNTRY.Czechia.getCountryCode() -> COUNTRY.Czechia
            COUNTRY.Denmark.getCountryCode() -> COUNTRY.Denmark
            COUNTRY.Djibouti.getCountryCode() -> COUNTRY.Djibouti
            COUNTRY.Dominica.getCountryCode() -> COUNTRY.Dominica
            COUNTRY.DominicanRepublic.getCountryCode() -> COUNTRY.DominicanRepublic
            COUNTRY.Ecuador.getCountryCode() -> COUNTRY.Ecuador
            COUNTRY.Egypt.getCountryCode() -> COUNTRY.Egypt
            COUNTRY.ElSalvador.getCountryCode() -> COUNTRY.ElSalvador
            COUNTRY.EquatorialGuinea.getCountryCode() -> COUNTRY.EquatorialGuinea
            COUNTRY.Eritrea.getCountryCode() -> COUNTRY.Eritrea
            COUNTRY.Estonia.getCountryCode() -> COUNTRY.Estonia
            COUNTRY.Ethiopia.getCountryCode() -> COUNTRY.Ethiopia
            COUNTRY.FalklandIslands.getCountryCode() -> COUNTRY.FalklandIslands
            COUNTRY.FaroeIslands.getCountryCode() -> COUNTRY.FaroeIslands
            COUNTRY.Fiji.getCountryCode() -> COUNTRY.Fiji
            COUNTRY.Finland.getCountryCode() -> COUNTRY.Finland
            COUNTRY.France.getCountryCode() -> COUNTRY.France
            COUNTRY.FrenchGuiana.getCountryCode() -> COUNTRY.FrenchGuiana
            COUNTRY.FrenchPolynesia.getCountryCode() -> COUNTRY.FrenchPolynesia
            COUNTRY.FrenchSouthernTerritories.getCountryCode() -> COUNTRY.FrenchSouthernTerritories
            COUNTRY.Gabon.getCountryCode() -> COUNTRY.Gabon
            COUNTRY.Gambia.getCountryCode() -> COUNTRY.Gambia
            COUNTRY.Georgia.getCountryCode() -> COUNTRY.Georgia
            COUNTRY.Germany.getCountryCode() -> COUNTRY.Germany
            COUNTRY.Ghana.getCountryCode() -> COUNTRY.Ghana
            COUNTRY.Gibraltar.getCountryCode() -> COUNTRY.Gibraltar
            COUNTRY.Greece.getCountryCode() -> COUNTRY.Greece
            COUNTRY.Greenland.getCountryCode() -> COUNTRY.Greenland
            COUNTRY.Grenada.getCountryCode() -> COUNTRY.Grenada
            COUNTRY.Guadeloupe.getCountryCode() -> COUNTRY.Guadeloupe
            COUNTRY.Guam.getCountryCode() -> COUNTRY.Guam
            COUNTRY.Guatemala.getCountryCode() -> COUNTRY.Guatemala
            COUNTRY.Guernsey.getCountryCode() -> COUNTRY.Guernsey
            COUNTRY.Guinea.getCountryCode() -> COUNTRY.Guinea
            COUNTRY.GuineaBissau.getCountryCode() -> COUNTRY.GuineaBissau
            COUNTRY.Guyana.getCountryCode() -> COUNTRY.Guyana
            COUNTRY.Haiti.getCountryCode() -> COUNTRY.Haiti
            COUNTRY.HeardIslandandMcDonaldIslands.getCountryCode() -> COUNTRY.HeardIslandandMcDonaldIslands
            COUNTRY.HolySee.getCountryCode() -> COUNTRY.HolySee
            COUNTRY.Honduras.getCountryCode() -> COUNTRY.Honduras
            COUNTRY.HongKong.getCountryCode() -> COUNTRY.HongKong
            COUNTRY.Hungary.getCountryCode() -> COUNTRY.Hungary
            COUNTRY.Iceland.getCountryCode() -> COUNTRY.Iceland
            COUNTRY.India.getCountryCode() -> COUNTRY.India
            COUNTRY.Indonesia.getCountryCode() -> COUNTRY.Indonesia
            COUNTRY.Iran.getCountryCode() -> COUNTRY.Iran
            COUNTRY.Iraq.getCountryCode() -> COUNTRY.Iraq
            COUNTRY.Ireland.getCountryCode() -> COUNTRY.Ireland
            COUNTRY.IsleofMan.getCountryCode() -> COUNTRY.IsleofMan
            COUNTRY.Israel.getCountryCode() -> COUNTRY.Israel
            COUNTRY.Italy.getCountryCode() -> COUNTRY.Italy
            COUNTRY.Jamaica.getCountryCode() -> COUNTRY.Jamaica
            COUNTRY.Japan.getCountryCode() -> COUNTRY.Japan
            COUNTRY.Jersey.getCountryCode() -> COUNTRY.Jersey
            COUNTRY.Jordan.getCountryCode() -> COUNTRY.Jordan
            COUNTRY.Kazakhstan.getCountryCode() -> COUNTRY.Kazakhstan
            COUNTRY.Kenya.getCountryCode() -> COUNTRY.Kenya
            COUNTRY.Kiribati.getCountryCode() -> COUNTRY.Kiribati
            COUNTRY.NorthKorea.getCountryCode() -> COUNTRY.NorthKorea
            COUNTRY.Korea.getCountryCode() -> COUNTRY.Korea
            COUNTRY.Kuwait.getCountryCode() -> COUNTRY.Kuwait
            COUNTRY.Kyrgyzstan.getCountryCode() -> COUNTRY.Kyrgyzstan
            COUNTRY.Laos.getCountryCode() -> COUNTRY.Laos
            COUNTRY.Latvia.getCountryCode() -> COUNTRY.Latvia
            COUNTRY.Lebanon.getCountryCode() -> COUNTRY.Lebanon
            COUNTRY.Lesotho.getCountryCode() -> COUNTRY.Lesotho
            COUNTRY.Liberia.getCountryCode() -> COUNTRY.Liberia
            COUNTRY.Libya.getCountryCode() -> COUNTRY.Libya
            COUNTRY.Liechtenstein.getCountryCode() -> COUNTRY.Liechtenstein
            COUNTRY.Lithuania.getCountryCode() -> COUNTRY.Lithuania
            COUNTRY.Luxembourg.getCountryCode() -> COUNTRY.Luxembourg
            COUNTRY.Macao.getCountryCode() -> COUNTRY.Macao
            COUNTRY.Macedonia.getCountryCode() -> COUNTRY.Macedonia
            COUNTRY.Madagascar.getCountryCode() -> COUNTRY.Madagascar
            COUNTRY.Malawi.getCountryCode() -> COUNTRY.Malawi
            COUNTRY.Malaysia.getCountryCode() -> COUNTRY.Malaysia
            COUNTRY.Maldives.getCountryCode() -> COUNTRY.Maldives
            COUNTRY.Mali.getCountryCode() -> COUNTRY.Mali
            COUNTRY.Malta.getCountryCode() -> COUNTRY.Malta
            COUNTRY.MarshallIslands.getCountryCode() -> COUNTRY.MarshallIslands
            COUNTRY.Martinique.getCountryCode() -> COUNTRY.Martinique
            COUNTRY.Mauritania.getCountryCode() -> COUNTRY.Mauritania
            COUNTRY.Mauritius.getCountryCode() -> COUNTRY.Mauritius
            COUNTRY.Mayotte.getCountryCode() -> COUNTRY.Mayotte
            COUNTRY.Mexico.getCountryCode() -> COUNTRY.Mexico
            COUNTRY.Micronesia.getCountryCode() -> COUNTRY.Micronesia
            COUNTRY.Moldova.getCountryCode() -> COUNTRY.Moldova
            COUNTRY.Monaco.getCountryCode() -> COUNTRY.Monaco
            COUNTRY.Mongolia.getCountryCode() -> COUNTRY.Mongolia
            COUNTRY.Montenegro.getCountryCode() -> COUNTRY.Montenegro
            COUNTRY.Montserrat.getCountryCode() -> COUNTRY.Montserrat
            COUNTRY.Morocco.getCountryCode() -> COUNTRY.Morocco
            COUNTRY.Mozambique.getCountryCode() -> COUNTRY.Mozambique
            COUNTRY.Myanmar.getCountryCode() -> COUNTRY.Myanmar
            COUNTRY.Namibia.getCountryCode() -> COUNTRY.Namibia
            COUNTRY.Nauru.getCountryCode() -> COUNTRY.Nauru
            COUNTRY.Nepal.getCountryCode() -> COUNTRY.Nepal
            COUNTRY.Netherlands.getCountryCode() -> COUNTRY.Netherlands
            COUNTRY.NewCaledonia.getCountryCode() -> COUNTRY.NewCaledonia
            COUNTRY.NewZealand.getCountryCode() -> COUNTRY.NewZealand
            COUNTRY.Nicaragua.getCountryCode() -> COUNTRY.Nicaragua
            COUNTRY.Niger.getCountryCode() -> COUNTRY.Niger
            COUNTRY.Nigeria.getCountryCode() -> COUNTRY.Nigeria
            COUNTRY.Niue.getCountryCode() -> COUNTRY.Niue
            COUNTRY.NorfolkIsland.getCountryCode() -> COUNTRY.NorfolkIsland
            COUNTRY.NorthernMarianaIslands.getCountryCode() -> COUNTRY.NorthernMarianaIslands
            COUNTRY.Norway.getCountryCode() -> COUNTRY.Norway
            COUNTRY.Oman.getCountryCode() -> COUNTRY.Oman
            COUNTRY.Pakistan.getCountryCode() -> COUNTRY.Pakistan
            COUNTRY.Palau.getCountryCode() -> COUNTRY.Palau
            COUNTRY.PalestineStateof.getCountryCode() -> COUNTRY.PalestineStateof
            COUNTRY.Panama.getCountryCode() -> COUNTRY.Panama
            COUNTRY.PapuaNewGuinea.getCountryCode() -> COUNTRY.PapuaNewGuinea
            COUNTRY.Paraguay.getCountryCode() -> COUNTRY.Paraguay
            COUNTRY.Peru.getCountryCode() -> COUNTRY.Peru
            COUNTRY.Philippines.getCountryCode() -> COUNTRY.Philippines
            COUNTRY.Pitcairn.getCountryCode() -> COUNTRY.Pitcairn
            COUNTRY.Poland.getCountryCode() -> COUNTRY.Poland
            COUNTRY.Portugal.getCountryCode() -> COUNTRY.Portugal
            COUNTRY.PuertoRico.getCountryCode() -> COUNTRY.PuertoRico
            COUNTRY.Qatar.getCountryCode() -> COUNTRY.Qatar
            COUNTRY.Reunion.getCountryCode() -> COUNTRY.Reunion
            COUNTRY.Romania.getCountryCode() -> COUNTRY.Romania
            COUNTRY.Russia.getCountryCode() -> COUNTRY.Russia
            COUNTRY.Rwanda.getCountryCode() -> COUNTRY.Rwanda
            COUNTRY.StBarts.getCountryCode() -> COUNTRY.StBarts
            COUNTRY.SaintHelenaAscensionandTristandaCunha.getCountryCode() -> COUNTRY.SaintHelenaAscensionandTristandaCunha
            COUNTRY.SaintKittsandNevis.getCountryCode() -> COUNTRY.SaintKittsandNevis
            COUNTRY.SaintLucia.getCountryCode() -> COUNTRY.SaintLucia
            COUNTRY.SaintMartin.getCountryCode() -> COUNTRY.SaintMartin
            COUNTRY.SaintPierreandMiquelon.getCountryCode() -> COUNTRY.SaintPierreandMiquelon
            COUNTRY.SaintVincentandtheGrenadines.getCountryCode() -> COUNTRY.SaintVincentandtheGrenadines
            COUNTRY.Samoa.getCountryCode() -> COUNTRY.Samoa
            COUNTRY.SanMarino.getCountryCode() -> COUNTRY.SanMarino
            COUNTRY.SaoTomeandPrincipe.getCountryCode() -> COUNTRY.SaoTomeandPrincipe
            COUNTRY.SaudiArabia.getCountryCode() -> COUNTRY.SaudiArabia
            COUNTRY.Senegal.getCountryCode() -> COUNTRY.Senegal
            COUNTRY.Serbia.getCountryCode() -> COUNTRY.Serbia
            COUNTRY.Seychelles.getCountryCode() -> COUNTRY.Seychelles
            COUNTRY.SierraLeone.getCountryCode() -> COUNTRY.SierraLeone
            COUNTRY.Singapore.getCountryCode() -> COUNTRY.Singapore
            COUNTRY.SintMaarten.getCountryCode() -> COUNTRY.SintMaarten
            COUNTRY.Slovakia.getCountryCode() -> COUNTRY.Slovakia
            COUNTRY.Slovenia.getCountryCode() -> COUNTRY.Slovenia
            COUNTRY.SolomonIslands.getCountryCode() -> COUNTRY.SolomonIslands
            COUNTRY.Somalia.getCountryCode() -> COUNTRY.Somalia
            COUNTRY.SouthAfrica.getCountryCode() -> COUNTRY.SouthAfrica
            COUNTRY.SouthGeorgiaandtheSouthSandwichIslands.getCountryCode() -> COUNTRY.SouthGeorgiaandtheSouthSandwichIslands
            COUNTRY.SouthSudan.getCountryCode() -> COUNTRY.SouthSudan
            COUNTRY.Spain.getCountryCode() -> COUNTRY.Spain
            COUNTRY.SriLanka.getCountryCode() -> COUNTRY.SriLanka
            COUNTRY.Sudan.getCountryCode() -> COUNTRY.Sudan
            COUNTRY.Suriname.getCountryCode() -> COUNTRY.Suriname
            COUNTRY.SvalbardandJanMayen.getCountryCode() -> COUNTRY.SvalbardandJanMayen
            COUNTRY.Swaziland.getCountryCode() -> COUNTRY.Swaziland
            COUNTRY.Sweden.getCountryCode() -> COUNTRY.Sweden
            COUNTRY.Switzerland.getCountryCode() -> COUNTRY.Switzerland
            COUNTRY.SyrianArabRepublic.getCountryCode() -> COUNTRY.SyrianArabRepublic
            COUNTRY.Taiwan.getCountryCode() -> COUNTRY.Taiwan
            COUNTRY.Tajikistan.getCountryCode() -> COUNTRY.Tajikistan
            COUNTRY.Tanzania.getCountryCode() -> COUNTRY.Tanzania
            COUNTRY.Thailand.getCountryCode() -> COUNTRY.Thailand
            COUNTRY.TimorLeste.getCountryCode() -> COUNTRY.TimorLeste
            COUNTRY.Togo.getCountryCode() -> COUNTRY.Togo
            COUNTRY.Tokelau.getCountryCode() -> COUNTRY.Tokelau
            COUNTRY.Tonga.getCountryCode() -> COUNTRY.Tonga
            COUNTRY.TrinidadandTobago.getCountryCode() -> COUNTRY.TrinidadandTobago
            COUNTRY.Tunisia.getCountryCode() -> COUNTRY.Tunisia
            COUNTRY.Turkey.getCountryCode() -> COUNTRY.Turkey
            COUNTRY.Turkmenistan.getCountryCode() -> COUNTRY.Turkmenistan
            COUNTRY.TurksandCaicosIslands.getCountryCode() -> COUNTRY.TurksandCaicosIslands
            COUNTRY.Tuvalu.getCountryCode() -> COUNTRY.Tuvalu
            COUNTRY.Uganda.getCountryCode() -> COUNTRY.Uganda
            COUNTRY.Ukraine.getCountryCode() -> COUNTRY.Ukraine
            COUNTRY.UnitedArabEmirates.getCountryCode() -> COUNTRY.UnitedArabEmirates
            COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland.getCountryCode() -> COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland
            COUNTRY.UnitedStatesMinorOutlyingIslands.getCountryCode() -> COUNTRY.UnitedStatesMinorOutlyingIslands
            COUNTRY.UnitedStatesofAmerica.getCountryCode() -> COUNTRY.UnitedStatesofAmerica
            COUNTRY.Uruguay.getCountryCode() -> COUNTRY.Uruguay
            COUNTRY.Uzbekistan.getCountryCode() -> COUNTRY.Uzbekistan
            COUNTRY.Vanuatu.getCountryCode() -> COUNTRY.Vanuatu
            COUNTRY.Venezuela.getCountryCode() -> COUNTRY.Venezuela
            COUNTRY.VietNam.getCountryCode() -> COUNTRY.VietNam
            COUNTRY.BritishVirginIslands.getCountryCode() -> COUNTRY.BritishVirginIslands
            COUNTRY.UnitedStatesVirginIslands.getCountryCode() -> COUNTRY.UnitedStatesVirginIslands
            COUNTRY.WallisandFutuna.getCountryCode() -> COUNTRY.WallisandFutuna
            COUNTRY.WesternSahara.getCountryCode() -> COUNTRY.WesternSahara
            COUNTRY.Yemen.getCountryCode() -> COUNTRY.Yemen
            COUNTRY.Zambia.getCountryCode() -> COUNTRY.Zambia
            // This is the last named branch, and ETC has none. If ETC's current default-country
            // code equals a named code, it resolves to that named constant; otherwise it reaches
            // else, which yields ETC anyway.
            COUNTRY.Zimbabwe.getCountryCode() -> COUNTRY.Zimbabwe
            else -> COUNTRY.ETC
        }
    }

    /**
     * Inverse of COUNTRY.getCountryCodeNumber: scans the named constants in order and returns the
     * first whose number equals the argument, or ETC otherwise. Worked examples: 276 returns
     * Germany and 840 returns UnitedStatesofAmerica, while 0, 999 and -1 all return ETC. The input
     * is a plain Int, so a zero-padded string such as "004" must be parsed first; parsing gives 4,
     * which returns Afghanistan.
     */
    @JvmStatic
    fun getCountryFromCodeNumber(countryCode: Int): COUNTRY {
        // Like the string lookup, this is a sequential scan of up to 249 getCountryCodeNumber()
        // calls. A missing branch would silently return ETC for that constant's number rather than
        // fail to compile.
        return when (countryCode) {
            COUNTRY.Afghanistan.getCountryCodeNumber() -> COUNTRY.Afghanistan
            COUNTRY.ÅlandIslands.getCountryCodeNumber() -> COUNTRY.ÅlandIslands
            COUNTRY.Albania.getCountryCodeNumber() -> COUNTRY.Albania
            COUNTRY.Algeria.getCountryCodeNumber() -> COUNTRY.Algeria
            COUNTRY.AmericanSamoa.getCountryCodeNumber() -> COUNTRY.AmericanSamoa
            COUNTRY.Andorra.getCountryCodeNumber() -> COUNTRY.Andorra
            COUNTRY.Angola.getCountryCodeNumber() -> COUNTRY.Angola
            COUNTRY.Anguilla.getCountryCodeNumber() -> COUNTRY.Anguilla
            COUNTRY.Antarctica.getCountryCodeNumber() -> COUNTRY.Antarctica
            COUNTRY.AntiguaandBarbuda.getCountryCodeNumber() -> COUNTRY.AntiguaandBarbuda
            COUNTRY.Argentina.getCountryCodeNumber() -> COUNTRY.Argentina
            COUNTRY.Armenia.getCountryCodeNumber() -> COUNTRY.Armenia
            COUNTRY.Aruba.getCountryCodeNumber() -> COUNTRY.Aruba
            COUNTRY.Australia.getCountryCodeNumber() -> COUNTRY.Australia
            COUNTRY.Austria.getCountryCodeNumber() -> COUNTRY.Austria
            COUNTRY.Azerbaijan.getCountryCodeNumber() -> COUNTRY.Azerbaijan
            COUNTRY.Bahamas.getCountryCodeNumber() -> COUNTRY.Bahamas
            COUNTRY.Bahrain.getCountryCodeNumber() -> COUNTRY.Bahrain
            COUNTRY.Bangladesh.getCountryCodeNumber() -> COUNTRY.Bangladesh
            COUNTRY.Barbados.getCountryCodeNumber() -> COUNTRY.Barbados
            COUNTRY.Belarus.getCountryCodeNumber() -> COUNTRY.Belarus
            COUNTRY.Belgium.getCountryCodeNumber() -> COUNTRY.Belgium
            COUNTRY.Belize.getCountryCodeNumber() -> COUNTRY.Belize
            COUNTRY.Benin.getCountryCodeNumber() -> COUNTRY.Benin
            COUNTRY.Bermuda.getCountryCodeNumber() -> COUNTRY.Bermuda
            COUNTRY.Bhutan.getCountryCodeNumber() -> COUNTRY.Bhutan
            COUNTRY.Bolivia.getCountryCodeNumber() -> COUNTRY.Bolivia
            COUNTRY.BonaireSintEustatiusandSaba.getCountryCodeNumber() -> COUNTRY.BonaireSintEustatiusandSaba
            COUNTRY.BosniaandHerzegovina.getCountryCodeNumber() -> COUNTRY.BosniaandHerzegovina
            COUNTRY.Botswana.getCountryCodeNumber() -> COUNTRY.Botswana
            COUNTRY.BouvetIsland.getCountryCodeNumber() -> COUNTRY.BouvetIsland
            COUNTRY.Brazil.getCountryCodeNumber() -> COUNTRY.Brazil
            COUNTRY.BritishIndianOceanTerritory.getCountryCodeNumber() -> COUNTRY.BritishIndianOceanTerritory
            COUNTRY.BruneiDarussalam.getCountryCodeNumber() -> COUNTRY.BruneiDarussalam
            COUNTRY.Bulgaria.getCountryCodeNumber() -> COUNTRY.Bulgaria
            COUNTRY.BurkinaFaso.getCountryCodeNumber() -> COUNTRY.BurkinaFaso
            COUNTRY.Burundi.getCountryCodeNumber() -> COUNTRY.Burundi
            COUNTRY.CaboVerde.getCountryCodeNumber() -> COUNTRY.CaboVerde
            COUNTRY.Cambodia.getCountryCodeNumber() -> COUNTRY.Cambodia
            COUNTRY.Cameroon.getCountryCodeNumber() -> COUNTRY.Cameroon
            COUNTRY.Canada.getCountryCodeNumber() -> COUNTRY.Canada
            COUNTRY.CaymanIslands.getCountryCodeNumber() -> COUNTRY.CaymanIslands
            COUNTRY.CentralAfricanRepublic.getCountryCodeNumber() -> COUNTRY.CentralAfricanRepublic
            COUNTRY.Chad.getCountryCodeNumber() -> COUNTRY.Chad
            COUNTRY.Chile.getCountryCodeNumber() -> COUNTRY.Chile
            COUNTRY.China.getCountryCodeNumber() -> COUNTRY.China
            COUNTRY.ChristmasIsland.getCountryCodeNumber() -> COUNTRY.ChristmasIsland
            COUNTRY.CocosIslands.getCountryCodeNumber() -> COUNTRY.CocosIslands
            COUNTRY.Colombia.getCountryCodeNumber() -> COUNTRY.Colombia
            COUNTRY.Comoros.getCountryCodeNumber() -> COUNTRY.Comoros
            COUNTRY.Congo.getCountryCodeNumber() -> COUNTRY.Congo
            COUNTRY.DemocraticRepublicoftheCongo.getCountryCodeNumber() -> COUNTRY.DemocraticRepublicoftheCongo
            COUNTRY.CookIslands.getCountryCodeNumber() -> COUNTRY.CookIslands
            COUNTRY.CostaRica.getCountryCodeNumber() -> COUNTRY.CostaRica
            COUNTRY.IvoryCoast.getCountryCodeNumber() -> COUNTRY.IvoryCoast
            COUNTRY.Croatia.getCountryCodeNumber() -> COUNTRY.Croatia
            COUNTRY.Cuba.getCountryCodeNumber() -> COUNTRY.Cuba
            COUNTRY.Curacao.getCountryCodeNumber() -> COUNTRY.Curacao
            COUNTRY.Cyprus.getCountryCodeNumber() -> COUNTRY.Cyprus
            COUNTRY.Czechia.getCountryCodeNumber() -> COUNTRY.Czechia
            COUNTRY.Denmark.getCountryCodeNumber() -> COUNTRY.Denmark
            COUNTRY.Djibouti.getCountryCodeNumber() -> COUNTRY.Djibouti
            COUNTRY.Dominica.getCountryCodeNumber() -> COUNTRY.Dominica
            COUNTRY.DominicanRepublic.getCountryCodeNumber() -> COUNTRY.DominicanRepublic
            COUNTRY.Ecuador.getCountryCodeNumber() -> COUNTRY.Ecuador
            COUNTRY.Egypt.getCountryCodeNumber() -> COUNTRY.Egypt
            COUNTRY.ElSalvador.getCountryCodeNumber() -> COUNTRY.ElSalvador
            COUNTRY.EquatorialGuinea.getCountryCodeNumber() -> COUNTRY.EquatorialGuinea
            COUNTRY.Eritrea.getCountryCodeNumber() -> COUNTRY.Eritrea
            COUNTRY.Estonia.getCountryCodeNumber() -> COUNTRY.Estonia
            COUNTRY.Ethiopia.getCountryCodeNumber() -> COUNTRY.Ethiopia
            COUNTRY.FalklandIslands.getCountryCodeNumber() -> COUNTRY.FalklandIslands
            COUNTRY.FaroeIslands.getCountryCodeNumber() -> COUNTRY.FaroeIslands
            COUNTRY.Fiji.getCountryCodeNumber() -> COUNTRY.Fiji
            COUNTRY.Finland.getCountryCodeNumber() -> COUNTRY.Finland
            COUNTRY.France.getCountryCodeNumber() -> COUNTRY.France
            COUNTRY.FrenchGuiana.getCountryCodeNumber() -> COUNTRY.FrenchGuiana
            COUNTRY.FrenchPolynesia.getCountryCodeNumber() -> COUNTRY.FrenchPolynesia
            COUNTRY.FrenchSouthernTerritories.getCountryCodeNumber() -> COUNTRY.FrenchSouthernTerritories
            COUNTRY.Gabon.getCountryCodeNumber() -> COUNTRY.Gabon
            COUNTRY.Gambia.getCountryCodeNumber() -> COUNTRY.Gambia
            COUNTRY.Georgia.getCountryCodeNumber() -> COUNTRY.Georgia
            COUNTRY.Germany.getCountryCodeNumber() -> COUNTRY.Germany
            COUNTRY.Ghana.getCountryCodeNumber() -> COUNTRY.Ghana
            COUNTRY.Gibraltar.getCountryCodeNumber() -> COUNTRY.Gibraltar
            COUNTRY.Greece.getCountryCodeNumber() -> COUNTRY.Greece
            COUNTRY.Greenland.getCountryCodeNumber() -> COUNTRY.Greenland
            COUNTRY.Grenada.getCountryCodeNumber() -> COUNTRY.Grenada
            COUNTRY.Guadeloupe.getCountryCodeNumber() -> COUNTRY.Guadeloupe
            COUNTRY.Guam.getCountryCodeNumber() -> COUNTRY.Guam
            COUNTRY.Guatemala.getCountryCodeNumber() -> COUNTRY.Guatemala
            COUNTRY.Guernsey.getCountryCodeNumber() -> COUNTRY.Guernsey
            COUNTRY.Guinea.getCountryCodeNumber() -> COUNTRY.Guinea
            COUNTRY.GuineaBissau.getCountryCodeNumber() -> COUNTRY.GuineaBissau
            COUNTRY.Guyana.getCountryCodeNumber() -> COUNTRY.Guyana
            COUNTRY.Haiti.getCountryCodeNumber() -> COUNTRY.Haiti
            COUNTRY.HeardIslandandMcDonaldIslands.getCountryCodeNumber() -> COUNTRY.HeardIslandandMcDonaldIslands
            COUNTRY.HolySee.getCountryCodeNumber() -> COUNTRY.HolySee
            COUNTRY.Honduras.getCountryCodeNumber() -> COUNTRY.Honduras
            COUNTRY.HongKong.getCountryCodeNumber() -> COUNTRY.HongKong
            COUNTRY.Hungary.getCountryCodeNumber() -> COUNTRY.Hungary
            COUNTRY.Iceland.getCountryCodeNumber() -> COUNTRY.Iceland
            COUNTRY.India.getCountryCodeNumber() -> COUNTRY.India
            COUNTRY.Indonesia.getCountryCodeNumber() -> COUNTRY.Indonesia
            COUNTRY.Iran.getCountryCodeNumber() -> COUNTRY.Iran
            COUNTRY.Iraq.getCountryCodeNumber() -> COUNTRY.Iraq
            COUNTRY.Ireland.getCountryCodeNumber() -> COUNTRY.Ireland
            COUNTRY.IsleofMan.getCountryCodeNumber() -> COUNTRY.IsleofMan
            COUNTRY.Israel.getCountryCodeNumber() -> COUNTRY.Israel
            COUNTRY.Italy.getCountryCodeNumber() -> COUNTRY.Italy
            COUNTRY.Jamaica.getCountryCodeNumber() -> COUNTRY.Jamaica
            COUNTRY.Japan.getCountryCodeNumber() -> COUNTRY.Japan
            COUNTRY.Jersey.getCountryCodeNumber() -> COUNTRY.Jersey
            COUNTRY.Jordan.getCountryCodeNumber() -> COUNTRY.Jordan
            COUNTRY.Kazakhstan.getCountryCodeNumber() -> COUNTRY.Kazakhstan
            COUNTRY.Kenya.getCountryCodeNumber() -> COUNTRY.Kenya
            COUNTRY.Kiribati.getCountryCodeNumber() -> COUNTRY.Kiribati
            COUNTRY.NorthKorea.getCountryCodeNumber() -> COUNTRY.NorthKorea
            COUNTRY.Korea.getCountryCodeNumber() -> COUNTRY.Korea
            COUNTRY.Kuwait.getCountryCodeNumber() -> COUNTRY.Kuwait
            COUNTRY.Kyrgyzstan.getCountryCodeNumber() -> COUNTRY.Kyrgyzstan
            COUNTRY.Laos.getCountryCodeNumber() -> COUNTRY.Laos
            COUNTRY.Latvia.getCountryCodeNumber() -> COUNTRY.Latvia
            COUNTRY.Lebanon.getCountryCodeNumber() -> COUNTRY.Lebanon
            COUNTRY.Lesotho.getCountryCodeNumber() -> COUNTRY.Lesotho
            COUNTRY.Liberia.getCountryCodeNumber() -> COUNTRY.Liberia
            COUNTRY.Libya.getCountryCodeNumber() -> COUNTRY.Libya
            COUNTRY.Liechtenstein.getCountryCodeNumber() -> COUNTRY.Liechtenstein
            COUNTRY.Lithuania.getCountryCodeNumber() -> COUNTRY.Lithuania
            COUNTRY.Luxembourg.getCountryCodeNumber() -> COUNTRY.Luxembourg
            COUNTRY.Macao.getCountryCodeNumber() -> COUNTRY.Macao
            COUNTRY.Macedonia.getCountryCodeNumber() -> COUNTRY.Macedonia
            COUNTRY.Madagascar.getCountryCodeNumber() -> COUNTRY.Madagascar
            COUNTRY.Malawi.getCountryCodeNumber() -> COUNTRY.Malawi
            COUNTRY.Malaysia.getCountryCodeNumber() -> COUNTRY.Malaysia
            COUNTRY.Maldives.getCountryCodeNumber() -> COUNTRY.Maldives
            COUNTRY.Mali.getCountryCodeNumber() -> COUNTRY.Mali
            COUNTRY.Malta.getCountryCodeNumber() -> COUNTRY.Malta
            COUNTRY.MarshallIslands.getCountryCodeNumber() -> COUNTRY.MarshallIslands
            COUNTRY.Martinique.getCountryCodeNumber() -> COUNTRY.Martinique
            COUNTRY.Mauritania.getCountryCodeNumber() -> COUNTRY.Mauritania
            COUNTRY.Mauritius.getCountryCodeNumber() -> COUNTRY.Mauritius
            COUNTRY.Mayotte.getCountryCodeNumber() -> COUNTRY.Mayotte
            COUNTRY.Mexico.getCountryCodeNumber() -> COUNTRY.Mexico
            COUNTRY.Micronesia.getCountryCodeNumber() -> COUNTRY.Micronesia
            COUNTRY.Moldova.getCountryCodeNumber() -> COUNTRY.Moldova
            COUNTRY.Monaco.getCountryCodeNumber() -> COUNTRY.Monaco
            COUNTRY.Mongolia.getCountryCodeNumber() -> COUNTRY.Mongolia
            COUNTRY.Montenegro.getCountryCodeNumber() -> COUNTRY.Montenegro
            COUNTRY.Montserrat.getCountryCodeNumber() -> COUNTRY.Montserrat
            COUNTRY.Morocco.getCountryCodeNumber() -> COUNTRY.Morocco
            COUNTRY.Mozambique.getCountryCodeNumber() -> COUNTRY.Mozambique
            COUNTRY.Myanmar.getCountryCodeNumber() -> COUNTRY.Myanmar
            COUNTRY.Namibia.getCountryCodeNumber() -> COUNTRY.Namibia
            COUNTRY.Nauru.getCountryCodeNumber() -> COUNTRY.Nauru
            COUNTRY.Nepal.getCountryCodeNumber() -> COUNTRY.Nepal
            COUNTRY.Netherlands.getCountryCodeNumber() -> COUNTRY.Netherlands
            COUNTRY.NewCaledonia.getCountryCodeNumber() -> COUNTRY.NewCaledonia
            COUNTRY.NewZealand.getCountryCodeNumber() -> COUNTRY.NewZealand
            COUNTRY.Nicaragua.getCountryCodeNumber() -> COUNTRY.Nicaragua
            COUNTRY.Niger.getCountryCodeNumber() -> COUNTRY.Niger
            COUNTRY.Nigeria.getCountryCodeNumber() -> COUNTRY.Nigeria
            COUNTRY.Niue.getCountryCodeNumber() -> COUNTRY.Niue
            COUNTRY.NorfolkIsland.getCountryCodeNumber() -> COUNTRY.NorfolkIsland
            COUNTRY.NorthernMarianaIslands.getCountryCodeNumber() -> COUNTRY.NorthernMarianaIslands
            COUNTRY.Norway.getCountryCodeNumber() -> COUNTRY.Norway
            COUNTRY.Oman.getCountryCodeNumber() -> COUNTRY.Oman
            COUNTRY.Pakistan.getCountryCodeNumber() -> COUNTRY.Pakistan
            COUNTRY.Palau.getCountryCodeNumber() -> COUNTRY.Palau
            COUNTRY.PalestineStateof.getCountryCodeNumber() -> COUNTRY.PalestineStateof
            COUNTRY.Panama.getCountryCodeNumber() -> COUNTRY.Panama
            COUNTRY.PapuaNewGuinea.getCountryCodeNumber() -> COUNTRY.PapuaNewGuinea
            COUNTRY.Paraguay.getCountryCodeNumber() -> COUNTRY.Paraguay
            COUNTRY.Peru.getCountryCodeNumber() -> COUNTRY.Peru
            COUNTRY.Philippines.getCountryCodeNumber() -> COUNTRY.Philippines
            COUNTRY.Pitcairn.getCountryCodeNumber() -> COUNTRY.Pitcairn
            COUNTRY.Poland.getCountryCodeNumber() -> COUNTRY.Poland
            COUNTRY.Portugal.getCountryCodeNumber() -> COUNTRY.Portugal
            COUNTRY.PuertoRico.getCountryCodeNumber() -> COUNTRY.PuertoRico
            COUNTRY.Qatar.getCountryCodeNumber() -> COUNTRY.Qatar
            COUNTRY.Reunion.getCountryCodeNumber() -> COUNTRY.Reunion
            COUNTRY.Romania.getCountryCodeNumber() -> COUNTRY.Romania
            COUNTRY.Russia.getCountryCodeNumber() -> COUNTRY.Russia
            COUNTRY.Rwanda.getCountryCodeNumber() -> COUNTRY.Rwanda
            COUNTRY.StBarts.getCountryCodeNumber() -> COUNTRY.StBarts
            COUNTRY.SaintHelenaAscensionandTristandaCunha.getCountryCodeNumber() -> COUNTRY.SaintHelenaAscensionandTristandaCunha
            COUNTRY.SaintKittsandNevis.getCountryCodeNumber() -> COUNTRY.SaintKittsandNevis
            COUNTRY.SaintLucia.getCountryCodeNumber() -> COUNTRY.SaintLucia
            COUNTRY.SaintMartin.getCountryCodeNumber() -> COUNTRY.SaintMartin
            COUNTRY.SaintPierreandMiquelon.getCountryCodeNumber() -> COUNTRY.SaintPierreandMiquelon
            COUNTRY.SaintVincentandtheGrenadines.getCountryCodeNumber() -> COUNTRY.SaintVincentandtheGrenadines
            COUNTRY.Samoa.getCountryCodeNumber() -> COUNTRY.Samoa
            COUNTRY.SanMarino.getCountryCodeNumber() -> COUNTRY.SanMarino
            COUNTRY.SaoTomeandPrincipe.getCountryCodeNumber() -> COUNTRY.SaoTomeandPrincipe
            COUNTRY.SaudiArabia.getCountryCodeNumber() -> COUNTRY.SaudiArabia
            COUNTRY.Senegal.getCountryCodeNumber() -> COUNTRY.Senegal
            COUNTRY.Serbia.getCountryCodeNumber() -> COUNTRY.Serbia
            COUNTRY.Seychelles.getCountryCodeNumber() -> COUNTRY.Seychelles
            COUNTRY.SierraLeone.getCountryCodeNumber() -> COUNTRY.SierraLeone
            COUNTRY.Singapore.getCountryCodeNumber() -> COUNTRY.Singapore
            COUNTRY.SintMaarten.getCountryCodeNumber() -> COUNTRY.SintMaarten
            COUNTRY.Slovakia.getCountryCodeNumber() -> COUNTRY.Slovakia
            COUNTRY.Slovenia.getCountryCodeNumber() -> COUNTRY.Slovenia
            COUNTRY.SolomonIslands.getCountryCodeNumber() -> COUNTRY.SolomonIslands
            COUNTRY.Somalia.getCountryCodeNumber() -> COUNTRY.Somalia
            COUNTRY.SouthAfrica.getCountryCodeNumber() -> COUNTRY.SouthAfrica
            COUNTRY.SouthGeorgiaandtheSouthSandwichIslands.getCountryCodeNumber() -> COUNTRY.SouthGeorgiaandtheSouthSandwichIslands
            COUNTRY.SouthSudan.getCountryCodeNumber() -> COUNTRY.SouthSudan
            COUNTRY.Spain.getCountryCodeNumber() -> COUNTRY.Spain
            COUNTRY.SriLanka.getCountryCodeNumber() -> COUNTRY.SriLanka
            COUNTRY.Sudan.getCountryCodeNumber() -> COUNTRY.Sudan
            COUNTRY.Suriname.getCountryCodeNumber() -> COUNTRY.Suriname
            COUNTRY.SvalbardandJanMayen.getCountryCodeNumber() -> COUNTRY.SvalbardandJanMayen
            COUNTRY.Swaziland.getCountryCodeNumber() -> COUNTRY.Swaziland
            COUNTRY.Sweden.getCountryCodeNumber() -> COUNTRY.Sweden
            COUNTRY.Switzerland.getCountryCodeNumber() -> COUNTRY.Switzerland
            COUNTRY.SyrianArabRepublic.getCountryCodeNumber() -> COUNTRY.SyrianArabRepublic
            COUNTRY.Taiwan.getCountryCodeNumber() -> COUNTRY.Taiwan
            COUNTRY.Tajikistan.getCountryCodeNumber() -> COUNTRY.Tajikistan
            COUNTRY.Tanzania.getCountryCodeNumber() -> COUNTRY.Tanzania
            COUNTRY.Thailand.getCountryCodeNumber() -> COUNTRY.Thailand
            COUNTRY.TimorLeste.getCountryCodeNumber() -> COUNTRY.TimorLeste
            COUNTRY.Togo.getCountryCodeNumber() -> COUNTRY.Togo
            COUNTRY.Tokelau.getCountryCodeNumber() -> COUNTRY.Tokelau
            COUNTRY.Tonga.getCountryCodeNumber() -> COUNTRY.Tonga
            COUNTRY.TrinidadandTobago.getCountryCodeNumber() -> COUNTRY.TrinidadandTobago
            COUNTRY.Tunisia.getCountryCodeNumber() -> COUNTRY.Tunisia
            COUNTRY.Turkey.getCountryCodeNumber() -> COUNTRY.Turkey
            COUNTRY.Turkmenistan.getCountryCodeNumber() -> COUNTRY.Turkmenistan
            COUNTRY.TurksandCaicosIslands.getCountryCodeNumber() -> COUNTRY.TurksandCaicosIslands
            COUNTRY.Tuvalu.getCountryCodeNumber() -> COUNTRY.Tuvalu
            COUNTRY.Uganda.getCountryCodeNumber() -> COUNTRY.Uganda
            COUNTRY.Ukraine.getCountryCodeNumber() -> COUNTRY.Ukraine
            COUNTRY.UnitedArabEmirates.getCountryCodeNumber() -> COUNTRY.UnitedArabEmirates
            COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland.getCountryCodeNumber() -> COUNTRY.UnitedKingdomofGreatBritainandNorthernIreland
            COUNTRY.UnitedStatesMinorOutlyingIslands.getCountryCodeNumber() -> COUNTRY.UnitedStatesMinorOutlyingIslands
            COUNTRY.UnitedStatesofAmerica.getCountryCodeNumber() -> COUNTRY.UnitedStatesofAmerica
            COUNTRY.Uruguay.getCountryCodeNumber() -> COUNTRY.Uruguay
            COUNTRY.Uzbekistan.getCountryCodeNumber() -> COUNTRY.Uzbekistan
            COUNTRY.Vanuatu.getCountryCodeNumber() -> COUNTRY.Vanuatu
            COUNTRY.Venezuela.getCountryCodeNumber() -> COUNTRY.Venezuela
            COUNTRY.VietNam.getCountryCodeNumber() -> COUNTRY.VietNam
            COUNTRY.BritishVirginIslands.getCountryCodeNumber() -> COUNTRY.BritishVirginIslands
            COUNTRY.UnitedStatesVirginIslands.getCountryCodeNumber() -> COUNTRY.UnitedStatesVirginIslands
            COUNTRY.WallisandFutuna.getCountryCodeNumber() -> COUNTRY.WallisandFutuna
            COUNTRY.WesternSahara.getCountryCodeNumber() -> COUNTRY.WesternSahara
            COUNTRY.Yemen.getCountryCodeNumber() -> COUNTRY.Yemen
            COUNTRY.Zambia.getCountryCodeNumber() -> COUNTRY.Zambia
            COUNTRY.Zimbabwe.getCountryCodeNumber() -> COUNTRY.Zimbabwe
            else -> COUNTRY.ETC
        }
    }

    // Chinese and Serbian variants match by prefix; some legacy or alternate codes map onto the same locale
    @JvmStatic
    fun getLocaleCode(locale: String): LOCALE {
        // Tests the branches top to bottom and returns the first match, or ETC. Most branches need
        // an exact, case-sensitive match, so "en-US" in language-tag form, "EN_US" and a bare "en"
        // all return ETC. Worked example: "pt_BR" fails every earlier branch and matches PT_BR.
        // "de_AT" is not caught by DE_DE because the strings differ, so it reaches DE_AT further
        // down.
        return when {
            // Branch order would matter only where a prefix test precedes an exact test that its
            // prefix also covers. With the current codes, no startsWith branch swallows another
            // constant's exact code, so every fixed code maps back to its own constant. Keep it
            // that way when adding prefix branches.
            locale == LOCALE.EN_AU.getLocaleCode() -> LOCALE.EN_AU
            locale == LOCALE.MS_BN.getLocaleCode() -> LOCALE.MS_BN
            // startsWith lets longer strings built on "zh_CN" match, such as the "zh_CN_#Hans"
            // form that Locale.toString() gives when a script is present, so a script suffix still
            // resolves to ZH_CN. The test does not check what follows the prefix, so any text
            // appended directly after "zh_CN" also matches.
            locale.startsWith(LOCALE.ZH_CN.getLocaleCode()) -> LOCALE.ZH_CN
            locale == LOCALE.EN_GU.getLocaleCode() -> LOCALE.EN_GU
            locale == LOCALE.CH_GU.getLocaleCode() -> LOCALE.CH_GU
            locale == LOCALE.EN_HK.getLocaleCode() -> LOCALE.EN_HK
            // The same prefix rule applies for Hong Kong, so "zh_HK_#Hant" resolves here. The
            // exact "en_HK" test just above is separate and does not overlap with it.
            locale.startsWith(LOCALE.ZH_HK.getLocaleCode()) -> LOCALE.ZH_HK
            // Accepts "in_ID" as well as "id_ID", and both return ID_ID. That constant's own code
            // is "id_ID", so looking up "in_ID" and converting the result back with
            // getLocaleCode() changes the language part of the string.
            locale == LOCALE.ID_ID.getLocaleCode() || locale == "in_ID" -> LOCALE.ID_ID
            // "ja_JP_JP" is matched exactly, not by prefix. Only that three-part string joins
            // "ja_JP" here, and any other longer form returns ETC.
            locale == LOCALE.JA_JP.getLocaleCode() || locale == "ja_JP_JP" -> LOCALE.JA_JP
            locale == LOCALE.KO_KR.getLocaleCode() -> LOCALE.KO_KR
            locale == LOCALE.EN_MO.getLocaleCode() -> LOCALE.EN_MO
            locale == LOCALE.PT_MO.getLocaleCode() -> LOCALE.PT_MO
            locale.startsWith(LOCALE.ZH_MO.getLocaleCode()) -> LOCALE.ZH_MO
            locale == LOCALE.MS_MY.getLocaleCode() -> LOCALE.MS_MY
            locale == LOCALE.MN_MN.getLocaleCode() -> LOCALE.MN_MN
            locale == LOCALE.EN_NZ.getLocaleCode() -> LOCALE.EN_NZ
            locale == LOCALE.MI_NZ.getLocaleCode() -> LOCALE.MI_NZ
            locale == LOCALE.EN_PH.getLocaleCode() -> LOCALE.EN_PH
            locale == LOCALE.TL_PH.getLocaleCode() -> LOCALE.TL_PH
            locale == LOCALE.MS_SG.getLocaleCode() -> LOCALE.MS_SG
            locale == LOCALE.EN_SG.getLocaleCode() -> LOCALE.EN_SG
            locale.startsWith(LOCALE.ZH_SG.getLocaleCode()) -> LOCALE.ZH_SG
            locale == LOCALE.SI_LK.getLocaleCode() -> LOCALE.SI_LK
            locale == LOCALE.TA_LK.getLocaleCode() -> LOCALE.TA_LK
            locale == LOCALE.EN_LK.getLocaleCode() -> LOCALE.EN_LK
            // Prefix test for Taiwan, so "zh_TW_#Hant" resolves to ZH_TW. Together with ZH_CN,
            // ZH_HK, ZH_MO and ZH_SG, these are the Chinese prefix branches. A plain "zh" with no
            // country matches none of them and returns ETC.
            locale.startsWith(LOCALE.ZH_TW.getLocaleCode()) -> LOCALE.ZH_TW
            // "th_TH_TH" is accepted in addition to "th_TH", again only as an exact string, and
            // maps to TH_TH.
            locale == LOCALE.TH_TH.getLocaleCode() || locale == "th_TH_TH" -> LOCALE.TH_TH
            locale == LOCALE.VI_VN.getLocaleCode() -> LOCALE.VI_VN

            locale == LOCALE.SQ_AL.getLocaleCode() -> LOCALE.SQ_AL
            locale == LOCALE.NL_BE.getLocaleCode() -> LOCALE.NL_BE
            locale == LOCALE.FR_BE.getLocaleCode() -> LOCALE.FR_BE
            locale == LOCALE.DE_BE.getLocaleCode() -> LOCALE.DE_BE
            locale == LOCALE.EL_CY.getLocaleCode() -> LOCALE.EL_CY
            locale == LOCALE.TR_CY.getLocaleCode() -> LOCALE.TR_CY
            locale == LOCALE.CS_CZ.getLocaleCode() -> LOCALE.CS_CZ
            locale == LOCALE.DA_DK.getLocaleCode() -> LOCALE.DA_DK
            locale == LOCALE.DE_DE.getLocaleCode() -> LOCALE.DE_DE
            locale == LOCALE.ES_ES.getLocaleCode() -> LOCALE.ES_ES
            // "fr_MA" is redirected to FR_FR, while Arabic for Morocco keeps its own AR_MA further
            // down. FR_FR.getLocaleCode() still returns "fr_FR", so the input's country is lost
            // after the lookup.
            locale == LOCALE.FR_FR.getLocaleCode() || locale == "fr_MA" -> LOCALE.FR_FR
            locale == LOCALE.IS_IS.getLocaleCode() -> LOCALE.IS_IS
            locale == LOCALE.GA_IE.getLocaleCode() -> LOCALE.GA_IE
            locale == LOCALE.IT_IT.getLocaleCode() -> LOCALE.IT_IT
            locale == LOCALE.DE_LI.getLocaleCode() -> LOCALE.DE_LI
            locale == LOCALE.DE_LU.getLocaleCode() -> LOCALE.DE_LU
            locale == LOCALE.FR_LU.getLocaleCode() -> LOCALE.FR_LU
            locale == LOCALE.LB_LU.getLocaleCode() -> LOCALE.LB_LU
            locale == LOCALE.MK_MK.getLocaleCode() -> LOCALE.MK_MK
            locale == LOCALE.HU_HU.getLocaleCode() -> LOCALE.HU_HU
            locale == LOCALE.MT_MT.getLocaleCode() -> LOCALE.MT_MT
            locale == LOCALE.EN_MT.getLocaleCode() -> LOCALE.EN_MT
            locale == LOCALE.IT_MT.getLocaleCode() -> LOCALE.IT_MT
            locale == LOCALE.RO_MD.getLocaleCode() -> LOCALE.RO_MD
            // Serbian for Montenegro uses a prefix test, so "sr_ME_#Latn" and "sr_ME_#Cyrl" both
            // map to SR_ME. A Serbian string for another country, such as "sr_RS", does not start
            // with "sr_ME" and returns ETC.
            locale.startsWith(LOCALE.SR_ME.getLocaleCode()) -> LOCALE.SR_ME
            locale == LOCALE.NL_NL.getLocaleCode() -> LOCALE.NL_NL
            locale == LOCALE.NO_NO.getLocaleCode() -> LOCALE.NO_NO
            locale == LOCALE.DE_AT.getLocaleCode() -> LOCALE.DE_AT
            locale == LOCALE.PL_PL.getLocaleCode() -> LOCALE.PL_PL
            locale == LOCALE.PT_PT.getLocaleCode() -> LOCALE.PT_PT
            // Three inputs land on RU_RU: "ru_RU", "ru_BY" and "ru_KZ". Other Russian country
            // pairs, for example "ru_UA", are not listed and return ETC.
            locale == LOCALE.RU_RU.getLocaleCode() || locale == "ru_BY" || locale == "ru_KZ" -> LOCALE.RU_RU
            locale == LOCALE.DE_CH.getLocaleCode() -> LOCALE.DE_CH
            locale == LOCALE.FR_CH.getLocaleCode() -> LOCALE.FR_CH
            locale == LOCALE.IT_CH.getLocaleCode() -> LOCALE.IT_CH
            locale == LOCALE.FI_FI.getLocaleCode() -> LOCALE.FI_FI
            locale == LOCALE.SV_FI.getLocaleCode() -> LOCALE.SV_FI
            locale == LOCALE.SV_SE.getLocaleCode() -> LOCALE.SV_SE
            locale == LOCALE.TR_TR.getLocaleCode() -> LOCALE.TR_TR
            locale == LOCALE.EN_GB.getLocaleCode() -> LOCALE.EN_GB

            locale == LOCALE.EN_AI.getLocaleCode() -> LOCALE.EN_AI
            locale == LOCALE.EN_AG.getLocaleCode() -> LOCALE.EN_AG
            locale == LOCALE.ES_AR.getLocaleCode() -> LOCALE.ES_AR
            locale == LOCALE.EN_BB.getLocaleCode() -> LOCALE.EN_BB
            locale == LOCALE.EN_BZ.getLocaleCode() -> LOCALE.EN_BZ
            locale == LOCALE.EN_BM.getLocaleCode() -> LOCALE.EN_BM
            locale == LOCALE.ES_BO.getLocaleCode() -> LOCALE.ES_BO
            locale == LOCALE.PT_BR.getLocaleCode() -> LOCALE.PT_BR
            locale == LOCALE.EN_VG.getLocaleCode() -> LOCALE.EN_VG
            locale == LOCALE.EN_KY.getLocaleCode() -> LOCALE.EN_KY
            locale == LOCALE.ES_CL.getLocaleCode() -> LOCALE.ES_CL
            locale == LOCALE.ES_CO.getLocaleCode() -> LOCALE.ES_CO
            locale == LOCALE.ES_CR.getLocaleCode() -> LOCALE.ES_CR
            locale == LOCALE.EN_DM.getLocaleCode() -> LOCALE.EN_DM
            locale == LOCALE.ES_DO.getLocaleCode() -> LOCALE.ES_DO
            locale == LOCALE.ES_EC.getLocaleCode() -> LOCALE.ES_EC
            locale == LOCALE.ES_SV.getLocaleCode() -> LOCALE.ES_SV
            locale == LOCALE.EN_GD.getLocaleCode() -> LOCALE.EN_GD
            locale == LOCALE.ES_GT.getLocaleCode() -> LOCALE.ES_GT
            locale == LOCALE.EN_GY.getLocaleCode() -> LOCALE.EN_GY
            locale == LOCALE.HI_GY.getLocaleCode() -> LOCALE.HI_GY
            locale == LOCALE.UR_GY.getLocaleCode() -> LOCALE.UR_GY
            locale == LOCALE.ES_HN.getLocaleCode() -> LOCALE.ES_HN
            locale == LOCALE.EN_JM.getLocaleCode() -> LOCALE.EN_JM
            locale == LOCALE.ES_MX.getLocaleCode() -> LOCALE.ES_MX
            locale == LOCALE.EN_MS.getLocaleCode() -> LOCALE.EN_MS
            locale == LOCALE.ES_NI.getLocaleCode() -> LOCALE.ES_NI
            locale == LOCALE.ES_PA.getLocaleCode() -> LOCALE.ES_PA
            locale == LOCALE.ES_PY.getLocaleCode() -> LOCALE.ES_PY
            locale == LOCALE.GN_PY.getLocaleCode() -> LOCALE.GN_PY
            locale == LOCALE.AY_PE.getLocaleCode() -> LOCALE.AY_PE
            locale == LOCALE.ES_PE.getLocaleCode() -> LOCALE.ES_PE
            locale == LOCALE.QY_PE.getLocaleCode() -> LOCALE.QY_PE
            locale == LOCALE.EN_KN.getLocaleCode() -> LOCALE.EN_KN
            locale == LOCALE.EN_LC.getLocaleCode() -> LOCALE.EN_LC
            locale == LOCALE.EN_VC.getLocaleCode() -> LOCALE.EN_VC
            locale == LOCALE.FR_VC.getLocaleCode() -> LOCALE.FR_VC
            locale == LOCALE.NL_SR.getLocaleCode() -> LOCALE.NL_SR
            locale == LOCALE.EN_BS.getLocaleCode() -> LOCALE.EN_BS
            locale == LOCALE.EN_TT.getLocaleCode() -> LOCALE.EN_TT
            locale == LOCALE.EN_TC.getLocaleCode() -> LOCALE.EN_TC
            locale == LOCALE.ES_UY.getLocaleCode() -> LOCALE.ES_UY
            locale == LOCALE.ES_VE.getLocaleCode() -> LOCALE.ES_VE
            locale == LOCALE.EN_CA.getLocaleCode() -> LOCALE.EN_CA
            locale == LOCALE.FR_CA.getLocaleCode() -> LOCALE.FR_CA
            locale == LOCALE.EN_PR.getLocaleCode() -> LOCALE.EN_PR
            locale == LOCALE.ES_PR.getLocaleCode() -> LOCALE.ES_PR
            // EN_US also absorbs "en_AS", "en_IE", "en_ID" and "en_ES", none of which has its own
            // constant. For these inputs toStandardLocale() then yields Locale("en", "US"), not
            // the input's country. Other unlisted English pairs, such as "en_DE", return ETC.
            locale == LOCALE.EN_US.getLocaleCode() || locale == "en_AS" || locale == "en_IE"
                    || locale == "en_ID" || locale == "en_ES" -> LOCALE.EN_US

            locale == LOCALE.HY_AM.getLocaleCode() -> LOCALE.HY_AM
            locale == LOCALE.AR_BH.getLocaleCode() -> LOCALE.AR_BH
            locale == LOCALE.EN_BW.getLocaleCode() -> LOCALE.EN_BW
            locale == LOCALE.EN_CM.getLocaleCode() -> LOCALE.EN_CM
            locale == LOCALE.FR_CM.getLocaleCode() -> LOCALE.FR_CM
            locale == LOCALE.FR_CI.getLocaleCode() -> LOCALE.FR_CI
            locale == LOCALE.AR_EG.getLocaleCode() -> LOCALE.AR_EG
            locale == LOCALE.PT_GW.getLocaleCode() -> LOCALE.PT_GW
            locale == LOCALE.FR_GN.getLocaleCode() -> LOCALE.FR_GN
            locale == LOCALE.ES_GQ.getLocaleCode() -> LOCALE.ES_GQ
            locale == LOCALE.FR_GQ.getLocaleCode() -> LOCALE.FR_GQ
            locale == LOCALE.HI_IN.getLocaleCode() -> LOCALE.HI_IN
            locale == LOCALE.EN_IN.getLocaleCode() -> LOCALE.EN_IN
            // "iw_IL" is accepted next to "he_IL" and returns HE_IL, whose code is "he_IL". As
            // with the Indonesian pair, looking a string up and converting it back changes its
            // language part.
            locale == LOCALE.HE_IL.getLocaleCode() || locale == "iw_IL" -> LOCALE.HE_IL
            locale == LOCALE.AR_IL.getLocaleCode() -> LOCALE.AR_IL
            locale == LOCALE.AR_JO.getLocaleCode() -> LOCALE.AR_JO
            locale == LOCALE.EN_KE.getLocaleCode() -> LOCALE.EN_KE
            locale == LOCALE.AR_KW.getLocaleCode() -> LOCALE.AR_KW
            locale == LOCALE.AR_LB.getLocaleCode() -> LOCALE.AR_LB
            locale == LOCALE.FR_MG.getLocaleCode() -> LOCALE.FR_MG
            locale == LOCALE.MG_MG.getLocaleCode() -> LOCALE.MG_MG
            locale == LOCALE.FR_ML.getLocaleCode() -> LOCALE.FR_ML
            locale == LOCALE.AR_MA.getLocaleCode() -> LOCALE.AR_MA
            locale == LOCALE.EN_MU.getLocaleCode() -> LOCALE.EN_MU
            locale == LOCALE.PT_MZ.getLocaleCode() -> LOCALE.PT_MZ
            locale == LOCALE.FR_NE.getLocaleCode() -> LOCALE.FR_NE
            locale == LOCALE.EN_NG.getLocaleCode() -> LOCALE.EN_NG
            locale == LOCALE.AR_OM.getLocaleCode() -> LOCALE.AR_OM
            locale == LOCALE.AR_QA.getLocaleCode() -> LOCALE.AR_QA
            locale == LOCALE.FR_CF.getLocaleCode() -> LOCALE.FR_CF
            locale == LOCALE.SG_CF.getLocaleCode() -> LOCALE.SG_CF
            locale == LOCALE.AR_SA.getLocaleCode() -> LOCALE.AR_SA
            locale == LOCALE.FR_SN.getLocaleCode() -> LOCALE.FR_SN
            locale == LOCALE.AF_ZA.getLocaleCode() -> LOCALE.AF_ZA
            locale == LOCALE.EN_ZA.getLocaleCode() -> LOCALE.EN_ZA
            locale == LOCALE.ZU_ZA.getLocaleCode() -> LOCALE.ZU_ZA
            locale == LOCALE.AR_TN.getLocaleCode() -> LOCALE.AR_TN
            locale == LOCALE.AR_AE.getLocaleCode() -> LOCALE.AR_AE

            locale == LOCALE.ES_US.getLocaleCode() -> LOCALE.ES_US
            locale == LOCALE.ES_CU.getLocaleCode() -> LOCALE.ES_CU
            else -> LOCALE.ETC
        }
    }

    /**
     * Inverse of LOCALE.getLocaleCodeNumber: returns the first named constant whose number equals
     * code, or ETC otherwise. For 0 to 154 the result equals values()[code]. This method indexes
     * nothing, though, so -1 or 1000 return ETC where an array index would throw. Worked examples:
     * 0 returns EN_AU, 66 returns EN_GB and 154 returns ES_CU.
     */
    @JvmStatic
    fun getLocaleFromCodeNumber(code: Int): LOCALE {
        // Branches are tested top to bottom with one call to getLocaleCodeNumber() each, up to 155
        // calls for an unmatched number. Adding a LOCALE constant without a branch here still
        // compiles, but its number then resolves to ETC.
        return when (code) {
            LOCALE.EN_AU.getLocaleCodeNumber() -> LOCALE.EN_AU
            LOCALE.MS_BN.getLocaleCodeNumber() -> LOCALE.MS_BN
            LOCALE.ZH_CN.getLocaleCodeNumber() -> LOCALE.ZH_CN
            LOCALE.EN_GU.getLocaleCodeNumber() -> LOCALE.EN_GU
            LOCALE.CH_GU.getLocaleCodeNumber() -> LOCALE.CH_GU
            LOCALE.EN_HK.getLocaleCodeNumber() -> LOCALE.EN_HK
            LOCALE.ZH_HK.getLocaleCodeNumber() -> LOCALE.ZH_HK
            LOCALE.ID_ID.getLocaleCodeNumber() -> LOCALE.ID_ID
            LOCALE.JA_JP.getLocaleCodeNumber() -> LOCALE.JA_JP
            LOCALE.KO_KR.getLocaleCodeNumber() -> LOCALE.KO_KR
            LOCALE.EN_MO.getLocaleCodeNumber() -> LOCALE.EN_MO
            LOCALE.PT_MO.getLocaleCodeNumber() -> LOCALE.PT_MO
            LOCALE.ZH_MO.getLocaleCodeNumber() -> LOCALE.ZH_MO
            LOCALE.MS_MY.getLocaleCodeNumber() -> LOCALE.MS_MY
            LOCALE.MN_MN.getLocaleCodeNumber() -> LOCALE.MN_MN
            LOCALE.EN_NZ.getLocaleCodeNumber() -> LOCALE.EN_NZ
            LOCALE.MI_NZ.getLocaleCodeNumber() -> LOCALE.MI_NZ
            LOCALE.EN_PH.getLocaleCodeNumber() -> LOCALE.EN_PH
            LOCALE.TL_PH.getLocaleCodeNumber() -> LOCALE.TL_PH
            LOCALE.MS_SG.getLocaleCodeNumber() -> LOCALE.MS_SG
            LOCALE.EN_SG.getLocaleCodeNumber() -> LOCALE.EN_SG
            LOCALE.ZH_SG.getLocaleCodeNumber() -> LOCALE.ZH_SG
            LOCALE.SI_LK.getLocaleCodeNumber() -> LOCALE.SI_LK
            LOCALE.TA_LK.getLocaleCodeNumber() -> LOCALE.TA_LK
            LOCALE.EN_LK.getLocaleCodeNumber() -> LOCALE.EN_LK
            LOCALE.ZH_TW.getLocaleCodeNumber() -> LOCALE.ZH_TW
            LOCALE.TH_TH.getLocaleCodeNumber() -> LOCALE.TH_TH
            LOCALE.VI_VN.getLocaleCodeNumber() -> LOCALE.VI_VN

            LOCALE.SQ_AL.getLocaleCodeNumber() -> LOCALE.SQ_AL
            LOCALE.NL_BE.getLocaleCodeNumber() -> LOCALE.NL_BE
            LOCALE.FR_BE.getLocaleCodeNumber() -> LOCALE.FR_BE
            LOCALE.DE_BE.getLocaleCodeNumber() -> LOCALE.DE_BE
            LOCALE.EL_CY.getLocaleCodeNumber() -> LOCALE.EL_CY
            LOCALE.TR_CY.getLocaleCodeNumber() -> LOCALE.TR_CY
            LOCALE.CS_CZ.getLocaleCodeNumber() -> LOCALE.CS_CZ
            LOCALE.DA_DK.getLocaleCodeNumber() -> LOCALE.DA_DK
            LOCALE.DE_DE.getLocaleCodeNumber() -> LOCALE.DE_DE
            LOCALE.ES_ES.getLocaleCodeNumber() -> LOCALE.ES_ES
            LOCALE.FR_FR.getLocaleCodeNumber() -> LOCALE.FR_FR
            LOCALE.IS_IS.getLocaleCodeNumber() -> LOCALE.IS_IS
            LOCALE.GA_IE.getLocaleCodeNumber() -> LOCALE.GA_IE
            LOCALE.IT_IT.getLocaleCodeNumber() -> LOCALE.IT_IT
            LOCALE.DE_LI.getLocaleCodeNumber() -> LOCALE.DE_LI
            LOCALE.DE_LU.getLocaleCodeNumber() -> LOCALE.DE_LU
            LOCALE.FR_LU.getLocaleCodeNumber() -> LOCALE.FR_LU
            LOCALE.LB_LU.getLocaleCodeNumber() -> LOCALE.LB_LU
            LOCALE.MK_MK.getLocaleCodeNumber() -> LOCALE.MK_MK
            LOCALE.HU_HU.getLocaleCodeNumber() -> LOCALE.HU_HU
            LOCALE.MT_MT.getLocaleCodeNumber() -> LOCALE.MT_MT
            LOCALE.EN_MT.getLocaleCodeNumber() -> LOCALE.EN_MT
            LOCALE.IT_MT.getLocaleCodeNumber() -> LOCALE.IT_MT
            LOCALE.RO_MD.getLocaleCodeNumber() -> LOCALE.RO_MD
            LOCALE.SR_ME.getLocaleCodeNumber() -> LOCALE.SR_ME
            LOCALE.NL_NL.getLocaleCodeNumber() -> LOCALE.NL_NL
            LOCALE.NO_NO.getLocaleCodeNumber() -> LOCALE.NO_NO
            LOCALE.DE_AT.getLocaleCodeNumber() -> LOCALE.DE_AT
            LOCALE.PL_PL.getLocaleCodeNumber() -> LOCALE.PL_PL
            LOCALE.PT_PT.getLocaleCodeNumber() -> LOCALE.PT_PT
            LOCALE.RU_RU.getLocaleCodeNumber() -> LOCALE.RU_RU
            LOCALE.DE_CH.getLocaleCodeNumber() -> LOCALE.DE_CH
            LOCALE.FR_CH.getLocaleCodeNumber() -> LOCALE.FR_CH
            LOCALE.IT_CH.getLocaleCodeNumber() -> LOCALE.IT_CH
            LOCALE.FI_FI.getLocaleCodeNumber() -> LOCALE.FI_FI
            LOCALE.SV_FI.getLocaleCodeNumber() -> LOCALE.SV_FI
            LOCALE.SV_SE.getLocaleCodeNumber() -> LOCALE.SV_SE
            LOCALE.TR_TR.getLocaleCodeNumber() -> LOCALE.TR_TR
            LOCALE.EN_GB.getLocaleCodeNumber() -> LOCALE.EN_GB

            LOCALE.EN_AI.getLocaleCodeNumber() -> LOCALE.EN_AI
            LOCALE.EN_AG.getLocaleCodeNumber() -> LOCALE.EN_AG
            LOCALE.ES_AR.getLocaleCodeNumber() -> LOCALE.ES_AR
            LOCALE.EN_BB.getLocaleCodeNumber() -> LOCALE.EN_BB
            LOCALE.EN_BZ.getLocaleCodeNumber() -> LOCALE.EN_BZ
            LOCALE.EN_BM.getLocaleCodeNumber() -> LOCALE.EN_BM
            LOCALE.ES_BO.getLocaleCodeNumber() -> LOCALE.ES_BO
            LOCALE.PT_BR.getLocaleCodeNumber() -> LOCALE.PT_BR
            LOCALE.EN_VG.getLocaleCodeNumber() -> LOCALE.EN_VG
            LOCALE.EN_KY.getLocaleCodeNumber() -> LOCALE.EN_KY
            LOCALE.ES_CL.getLocaleCodeNumber() -> LOCALE.ES_CL
            LOCALE.ES_CO.getLocaleCodeNumber() -> LOCALE.ES_CO
            LOCALE.ES_CR.getLocaleCodeNumber() -> LOCALE.ES_CR
            LOCALE.EN_DM.getLocaleCodeNumber() -> LOCALE.EN_DM
            LOCALE.ES_DO.getLocaleCodeNumber() -> LOCALE.ES_DO
            LOCALE.ES_EC.getLocaleCodeNumber() -> LOCALE.ES_EC
            LOCALE.ES_SV.getLocaleCodeNumber() -> LOCALE.ES_SV
            LOCALE.EN_GD.getLocaleCodeNumber() -> LOCALE.EN_GD
            LOCALE.ES_GT.getLocaleCodeNumber() -> LOCALE.ES_GT
            LOCALE.EN_GY.getLocaleCodeNumber() -> LOCALE.EN_GY
            LOCALE.HI_GY.getLocaleCodeNumber() -> LOCALE.HI_GY
            LOCALE.UR_GY.getLocaleCodeNumber() -> LOCALE.UR_GY
            LOCALE.ES_HN.getLocaleCodeNumber() -> LOCALE.ES_HN
            LOCALE.EN_JM.getLocaleCodeNumber() -> LOCALE.EN_JM
            LOCALE.ES_MX.getLocaleCodeNumber() -> LOCALE.ES_MX
            LOCALE.EN_MS.getLocaleCodeNumber() -> LOCALE.EN_MS
            LOCALE.ES_NI.getLocaleCodeNumber() -> LOCALE.ES_NI
            LOCALE.ES_PA.getLocaleCodeNumber() -> LOCALE.ES_PA
            LOCALE.ES_PY.getLocaleCodeNumber() -> LOCALE.ES_PY
            LOCALE.GN_PY.getLocaleCodeNumber() -> LOCALE.GN_PY
            LOCALE.AY_PE.getLocaleCodeNumber() -> LOCALE.AY_PE
            LOCALE.ES_PE.getLocaleCodeNumber() -> LOCALE.ES_PE
            LOCALE.QY_PE.getLocaleCodeNumber() -> LOCALE.QY_PE
            LOCALE.EN_KN.getLocaleCodeNumber() -> LOCALE.EN_KN
            LOCALE.EN_LC.getLocaleCodeNumber() -> LOCALE.EN_LC
            LOCALE.EN_VC.getLocaleCodeNumber() -> LOCALE.EN_VC
            LOCALE.FR_VC.getLocaleCodeNumber() -> LOCALE.FR_VC
            LOCALE.NL_SR.getLocaleCodeNumber() -> LOCALE.NL_SR
            LOCALE.EN_BS.getLocaleCodeNumber() -> LOCALE.EN_BS
            LOCALE.EN_TT.getLocaleCodeNumber() -> LOCALE.EN_TT
            LOCALE.EN_TC.getLocaleCodeNumber() -> LOCALE.EN_TC
            LOCALE.ES_UY.getLocaleCodeNumber() -> LOCALE.ES_UY
            LOCALE.ES_VE.getLocaleCodeNumber() -> LOCALE.ES_VE
            LOCALE.EN_CA.getLocaleCodeNumber() -> LOCALE.EN_CA
            LOCALE.FR_CA.getLocaleCodeNumber() -> LOCALE.FR_CA
            LOCALE.EN_PR.getLocaleCodeNumber() -> LOCALE.EN_PR
            LOCALE.ES_PR.getLocaleCodeNumber() -> LOCALE.ES_PR
            LOCALE.EN_US.getLocaleCodeNumber() -> LOCALE.EN_US

            LOCALE.HY_AM.getLocaleCodeNumber() -> LOCALE.HY_AM
            LOCALE.AR_BH.getLocaleCodeNumber() -> LOCALE.AR_BH
            LOCALE.EN_BW.getLocaleCodeNumber() -> LOCALE.EN_BW
            LOCALE.EN_CM.getLocaleCodeNumber() -> LOCALE.EN_CM
            LOCALE.FR_CM.getLocaleCodeNumber() -> LOCALE.FR_CM
            LOCALE.FR_CI.getLocaleCodeNumber() -> LOCALE.FR_CI
            LOCALE.AR_EG.getLocaleCodeNumber() -> LOCALE.AR_EG
            LOCALE.PT_GW.getLocaleCodeNumber() -> LOCALE.PT_GW
            LOCALE.FR_GN.getLocaleCodeNumber() -> LOCALE.FR_GN
            LOCALE.ES_GQ.getLocaleCodeNumber() -> LOCALE.ES_GQ
            LOCALE.FR_GQ.getLocaleCodeNumber() -> LOCALE.FR_GQ
            LOCALE.HI_IN.getLocaleCodeNumber() -> LOCALE.HI_IN
            LOCALE.EN_IN.getLocaleCodeNumber() -> LOCALE.EN_IN
            LOCALE.HE_IL.getLocaleCodeNumber() -> LOCALE.HE_IL
            LOCALE.AR_IL.getLocaleCodeNumber() -> LOCALE.AR_IL
            LOCALE.AR_JO.getLocaleCodeNumber() -> LOCALE.AR_JO
            LOCALE.EN_KE.getLocaleCodeNumber() -> LOCALE.EN_KE
            LOCALE.AR_KW.getLocaleCodeNumber() -> LOCALE.AR_KW
            LOCALE.AR_LB.getLocaleCodeNumber() -> LOCALE.AR_LB
            LOCALE.FR_MG.getLocaleCodeNumber() -> LOCALE.FR_MG
            LOCALE.MG_MG.getLocaleCodeNumber() -> LOCALE.MG_MG
            LOCALE.FR_ML.getLocaleCodeNumber() -> LOCALE.FR_ML
            LOCALE.AR_MA.getLocaleCodeNumber() -> LOCALE.AR_MA
            LOCALE.EN_MU.getLocaleCodeNumber() -> LOCALE.EN_MU
            LOCALE.PT_MZ.getLocaleCodeNumber() -> LOCALE.PT_MZ
            LOCALE.FR_NE.getLocaleCodeNumber() -> LOCALE.FR_NE
            LOCALE.EN_NG.getLocaleCodeNumber() -> LOCALE.EN_NG
            LOCALE.AR_OM.getLocaleCodeNumber() -> LOCALE.AR_OM
            LOCALE.AR_QA.getLocaleCodeNumber() -> LOCALE.AR_QA
            LOCALE.FR_CF.getLocaleCodeNumber() -> LOCALE.FR_CF
            LOCALE.SG_CF.getLocaleCodeNumber() -> LOCALE.SG_CF
            LOCALE.AR_SA.getLocaleCodeNumber() -> LOCALE.AR_SA
            LOCALE.FR_SN.getLocaleCodeNumber() -> LOCALE.FR_SN
            LOCALE.AF_ZA.getLocaleCodeNumber() -> LOCALE.AF_ZA
            LOCALE.EN_ZA.getLocaleCodeNumber() -> LOCALE.EN_ZA
            LOCALE.ZU_ZA.getLocaleCodeNumber() -> LOCALE.ZU_ZA
            LOCALE.AR_TN.getLocaleCodeNumber() -> LOCALE.AR_TN
            LOCALE.AR_AE.getLocaleCodeNumber() -> LOCALE.AR_AE

            LOCALE.ES_US.getLocaleCodeNumber() -> LOCALE.ES_US
            // This is the last named branch, and ETC is omitted. ETC's own number, -1, therefore
            // reaches else and returns ETC, so ETC round-trips by number.
            LOCALE.ES_CU.getLocaleCodeNumber() -> LOCALE.ES_CU
            else -> LOCALE.ETC
        }
    }
}
