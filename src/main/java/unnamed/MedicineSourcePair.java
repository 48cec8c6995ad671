package unnamed;

/**
 * Pairs a local source and a remote handler that both take MedicineRequest.Params.
 */
public final class MedicineSourcePair {

  public LocalDataSource<MedicineRequest.Params, ?> localSource;
  public ResultHandler<MedicineRequest.Params, ?> remoteSource;

}
