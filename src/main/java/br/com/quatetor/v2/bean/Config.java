package br.com.quatetor.v2.bean;

/**
 * Row of the "config" table: the last receiver used and the code version whose news were seen.
 */
public class Config {

    public final String TAG = getClass().getSimpleName();

    private Integer id;
    private Integer idReceptor;
    private Integer versaoCodigo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdReceptor() {
        return idReceptor;
    }

    public void setIdReceptor(Integer idReceptor) {
        this.idReceptor = idReceptor;
    }

    public Integer getVersaoCodigo() {
        return versaoCodigo;
    }

    public void setVersaoCodigo(Integer versaoCodigo) {
        this.versaoCodigo = versaoCodigo;
    }
}
