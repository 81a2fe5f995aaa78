package com.synotor.qqmkids.utils;

/**
 * Table names, the CREATE statements for the question, statistics and
 * saved-values tables, and the database version and key constants.
 */
public class DB {

    public static final int VERSAO                  = 20;
    /**
     * Each table-name constant must equal the name written inside its CREATE string.
     */
    public static final String PERGUNTA_ES_TABLE           = "pergunta_es";
    /**
     * All four question tables share one column list; change one and the others must follow. With
     * autoincrement, SQLite never reuses the id of a deleted question.
     */
    private static final String PERGUNTA_ES_CREATE          = "CREATE Table pergunta_es ( `idPergunta` integer primary key autoincrement, `Pergunta` text, `Resposta_correta` text, `Resposta_errada_1` text, `Resposta_errada_2` text, `Resposta_errada_3` text, `idDificuldade` int, `idCategoria` int, `Idade` int, `numeroApareceu` int, `numeroCerto` int, `Versao` int);";

    public static final String PERGUNTA_EN_TABLE           = "pergunta_en";
    private static final String PERGUNTA_EN_CREATE          = "CREATE Table pergunta_en ( `idPergunta` integer primary key autoincrement, `Pergunta` text, `Resposta_correta` text, `Resposta_errada_1` text, `Resposta_errada_2` text, `Resposta_errada_3` text, `idDificuldade` int, `idCategoria` int, `Idade` int, `numeroApareceu` int, `numeroCerto` int, `Versao` int);";

    public static final String PERGUNTA_BR_TABLE           = "pergunta_br";
    private static final String PERGUNTA_BR_CREATE          = "CREATE Table pergunta_br ( `idPergunta` integer primary key autoincrement, `Pergunta` text, `Resposta_correta` text, `Resposta_errada_1` text, `Resposta_errada_2` text, `Resposta_errada_3` text, `idDificuldade` int, `idCategoria` int, `Idade` int, `numeroApareceu` int, `numeroCerto` int, `Versao` int);";

    public static final String PERGUNTA_PT_TABLE           = "pergunta_pt";
    private static final String PERGUNTA_PT_CREATE          = "CREATE Table pergunta_pt ( `idPergunta` integer primary key autoincrement, `Pergunta` text, `Resposta_correta` text, `Resposta_errada_1` text, `Resposta_errada_2` text, `Resposta_errada_3` text, `idDificuldade` int, `idCategoria` int, `Idade` int, `numeroApareceu` int, `numeroCerto` int, `Versao` int);";

    public static final String ESTATISTICA_ES_TABLE        = "estatisticas_es";
    /**
     * Without autoincrement, idPergunta is a plain rowid alias. It takes whatever id is inserted,
     * and a second row with the same id conflicts, giving one statistics row per question.
     */
    private static final String ESTATISTICA_ES_CREATE       = "CREATE TABLE 'estatisticas_es' ( 'idPergunta' integer primary key, 'numeroApareceu' integer, 'numeroAcertou' integer);";

    public static final String ESTATISTICA_EN_TABLE        = "estatisticas_en";
    private static final String ESTATISTICA_EN_CREATE       = "CREATE TABLE 'estatisticas_en' ( 'idPergunta' integer primary key, 'numeroApareceu' integer, 'numeroAcertou' integer);";

    public static final String ESTATISTICA_BR_TABLE        = "estatisticas_br";
    private static final String ESTATISTICA_BR_CREATE       = "CREATE TABLE 'estatisticas_br' ( 'idPergunta' integer primary key, 'numeroApareceu' integer, 'numeroAcertou' integer);";

    public static final String ESTATISTICA_PT_TABLE        = "estatisticas_pt";
    private static final String ESTATISTICA_PT_CREATE       = "CREATE TABLE 'estatisticas_pt' ( 'idPergunta' integer primary key, 'numeroApareceu' integer, 'numeroAcertou' integer);";

    /**
     * The temp statistics tables use exactly the same columns as the main statistics tables, so
     * rows can map one to one by idPergunta.
     */
    public static final String ESTATISTICA_TEMP_ES_TABLE        = "estatisticas_temp_es";
    private static final String ESTATISTICA_TEMP_ES_CREATE       = "CREATE TABLE 'estatisticas_temp_es' ( 'idPergunta' integer primary key, 'numeroApareceu' integer, 'numeroAcertou' integer);";

    public static final String ESTATISTICA_TEMP_EN_TABLE        = "estatisticas_temp_en";
    private static final String ESTATISTICA_TEMP_EN_CREATE       = "CREATE TABLE 'estatisticas_temp_en' ( 'idPergunta' integer primary key, 'numeroApareceu' integer, 'numeroAcertou' integer);";

    public static final String ESTATISTICA_TEMP_BR_TABLE        = "estatisticas_temp_br";
    private static final String ESTATISTICA_TEMP_BR_CREATE       = "CREATE TABLE 'estatisticas_temp_br' ( 'idPergunta' integer primary key, 'numeroApareceu' integer, 'numeroAcertou' integer);";

    public static final String ESTATISTICA_TEMP_PT_TABLE        = "estatisticas_temp_pt";
    private static final String ESTATISTICA_TEMP_PT_CREATE       = "CREATE TABLE 'estatisticas_temp_pt' ( 'idPergunta' integer primary key, 'numeroApareceu' integer, 'numeroAcertou' integer);";

    //key = name ; value = value
    public static final String SAVED_VALUES_TABLE        = "SavedValues";
    /**
     * Name is the primary key, so each name holds at most one row. A plain insert of a name that
     * is already present fails on the key instead of adding a second value.
     */
    private static final String SAVED_VALUES_CREATE       = "CREATE TABLE 'SavedValues' ( 'Name' text primary key, 'Value' text);";

    public static final String db_enc_pri                   = "YOUR_DB_ENC_PRI";
    public static final String db_enc_pub                   = "YOUR_DB_ENC_PUB";
    public static final String db_enc_pub2                   = "YOUR_DB_ENC_PUB2";

    /**
     * DB_TABLES and CREATE_DB are parallel arrays of 13 entries each. Entry i of one must name the
     * table that entry i of the other creates, so add, remove or reorder both together.
     */
    public static final String[] DB_TABLES = { PERGUNTA_ES_TABLE, PERGUNTA_EN_TABLE, PERGUNTA_BR_TABLE, PERGUNTA_PT_TABLE, ESTATISTICA_ES_TABLE, ESTATISTICA_EN_TABLE, ESTATISTICA_BR_TABLE, ESTATISTICA_PT_TABLE, ESTATISTICA_TEMP_ES_TABLE, ESTATISTICA_TEMP_EN_TABLE, ESTATISTICA_TEMP_BR_TABLE, ESTATISTICA_TEMP_PT_TABLE, SAVED_VALUES_TABLE };

    public static final String[] CREATE_DB = { PERGUNTA_ES_CREATE, PERGUNTA_EN_CREATE, PERGUNTA_BR_CREATE, PERGUNTA_PT_CREATE, ESTATISTICA_ES_CREATE, ESTATISTICA_EN_CREATE, ESTATISTICA_BR_CREATE, ESTATISTICA_PT_CREATE, ESTATISTICA_TEMP_ES_CREATE, ESTATISTICA_TEMP_EN_CREATE, ESTATISTICA_TEMP_BR_CREATE, ESTATISTICA_TEMP_PT_CREATE, SAVED_VALUES_CREATE };

}
